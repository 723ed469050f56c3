/*
 * Names the editor's optional features as constants; the shown code gives them no values or
 * behaviour beyond their names and declared order.
 */
package com.zenvitec.nt;

public enum NtFeature {
    PositionMap, OneTapScroller, SelectCoverInsertFront, NewPageToLast, TextReedit, TextReconvert,
    TextParagraphList, ConvertTextToFont, ConvertTextToStroke, CabinetExport, DrawClear, DrawOrder,
    TextSpellCheck, CombineTextUnit, SeparateTextUnit, PenCalligraphy, PenCalligraphyOption,
    PenFountain, PenMarker, ColorWheel, TextReplace, Shape, PenDropper, ShareBarGuidance,
    BarCutomize, CreateSharedDrive, AnyTrialOrGold, Gold
}
