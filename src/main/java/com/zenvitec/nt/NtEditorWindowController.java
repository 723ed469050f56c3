package com.zenvitec.nt;

import com.zenvitec.un.text.UnTextUnitStateManager;

/**
 * The editor window: the one open note, with its editing tracked from open to close.
 */
public class NtEditorWindowController {
    private static NtEditorWindowController s_instance;
    private final NtNoteController m_mainSheet;

    private NtEditorWindowController(NtDocument document) {
        m_mainSheet = new NtNoteController(document);
    }

    /**
     * The open editor, or null.
     */
    public static NtEditorWindowController getInstance() {
        return s_instance;
    }

    public static void open(NtDocument document) {
        close();
        s_instance = new NtEditorWindowController(document);
        UnTextUnitStateManager.sharedInstance().onDocumentEditStart();
    }

    public static void close() {
        if (s_instance != null) {
            UnTextUnitStateManager.sharedInstance().onDocumentEditEnd();
            s_instance.m_mainSheet.close();
            s_instance = null;
        }
    }

    public NtNoteController getMainSheet() {
        return m_mainSheet;
    }
}
