/*
 * Tracks which collaborators are editing which text units in a collaborative document, and
 * reflects that in a per-unit "others editing" flag and in name labels. One shared instance is set
 * up by onDocumentEditStart, which registers the idle listener, the collaborator-info handler and
 * a user-property listener, and is torn down by onDocumentEditEnd. Local focus changes go out as
 * an "editTextUnit" user property. Incoming property events add or remove (unit id, user id) pairs
 * in a list. Labels and flags are applied only to units registered in the current-page map and
 * only for users other than the local one. When collaborator info changes, a delayed check drops
 * pairs whose users are gone.
 */
package com.zenvitec.un.text;

import com.zenvitec.cm.CmTaskManager;
import com.zenvitec.cm.ICmEventHandler;
import com.zenvitec.df.controller.DfPageController;
import com.zenvitec.ns.INsCollaboUserInfo;
import com.zenvitec.ns.NsCollaboManager;
import com.zenvitec.ns.NsCollaboUserInfo;
import com.zenvitec.ns.direction.NsDirectionManager;
import com.zenvitec.ns.direction.NsUserPropertyChangedEvent;
import com.zenvitec.nt.NtDocument;
import com.zenvitec.nt.NtEditorWindowController;
import com.zenvitec.nt.NtNoteController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UnTextUnitStateManager
	implements INsCollaboUserInfo, CmTaskManager.IOnIdleProcess
{
	/**
	 * Created lazily by sharedInstance, which uses no locking.
	 */
	private static UnTextUnitStateManager s_sharedInstance = null;
	/**
	 * Prepended to a unit id in the "editTextUnit" property to mean the user left that unit rather
	 * than entered it; receivers strip it by its length.
	 */
	public static final String MMJUNTEXT_STATEMANAGER_LOSTFOCUSPREFIX = "[!lostfocus]";
	/**
	 * Created and registered with the direction manager at most once per session; null means no
	 * listener is registered.
	 */
	private ICmEventHandler<NsUserPropertyChangedEvent> _userPropertyChangedListener = null;
	/**
	 * Weak, so the manager never keeps a text unit alive; focusTextUnit returns null once the unit
	 * is collected or the reference is cleared.
	 */
	private WeakReference<UnTextUnit> _focusTextUnit = new WeakReference<UnTextUnit>(null);
	/**
	 * One entry per (unit id, user id) pair, including the local user's own pair; because
	 * addEditUserInfo first drops a user's pairs on other units, each user holds at most one unit
	 * here.
	 */
	private ArrayList<UnTextUnitEditUserInfo> _editUserInfoArray = new ArrayList<UnTextUnitEditUserInfo>();
	/**
	 * Keyed by unit id; registering a second unit with the same id replaces the first. Flags and
	 * labels are only ever applied to units found here.
	 */
	private HashMap<String , UnTextUnit> _textUnitsInCurrentPage = new HashMap<String , UnTextUnit>();
	/**
	 * Makes onDocumentEditStart and the teardown half of onDocumentEditEnd run once per editing
	 * session.
	 */
	private boolean _docEditting = false;
	
	/**
	 * Package-visible; onIdle consumes it and clears it when a unit has focus.
	 */
	boolean _collaboModifiedOnIdle;
	
	/**
	 * One-shot timer for the delayed editor check; it is always cancelled and nulled before a
	 * replacement is made.
	 */
	private Timer _editUserCheckTimer = null;
	
	private UnTextUnitStateManager()
	{
	}
	
	public static UnTextUnitStateManager sharedInstance()
	{
		if(s_sharedInstance == null){
			s_sharedInstance = new UnTextUnitStateManager();
		}
		return s_sharedInstance;
	}
	
	// 共同編集が有効かチェックしたときに通るハンドラを実装
	public void updateCollaboUserInfo(){
		checkEditUserEnabled();
	}
	
	public void onIdle(){
		UnTextUnit focusUnit = focusTextUnit();
		// The flag is cleared only when a unit is focused, so a change flagged while nothing has
		// focus stays pending until some unit gains focus.
		if(focusUnit != null && _collaboModifiedOnIdle){
			_collaboModifiedOnIdle = false;
			focusUnit.sendTextUnitData();
		}
	}
	
	/**
	 * Both cases defer their work to the direction manager's receive invoker. The event is dropped
	 * entirely when there is no window, main sheet or direction manager.
	 */
	private void handleCollaboPropertyChanged(final NsUserPropertyChangedEvent e){
		NsDirectionManager directionManager = null;
		
		NtEditorWindowController windowController = NtEditorWindowController.getInstance();
		if(windowController != null){
			NtNoteController mainSheet = windowController.getMainSheet();
			if(mainSheet != null){
				directionManager = mainSheet.getDirectionManager();
			}
		}
		
		if(directionManager != null){
			if("editTextUnit".equals(e.getKey())){
				directionManager.receiveInvoker().invoke(new Runnable() {
					public void run()
					{
						boolean _editStart;
						String unitId = e.getValue();
						// indexOf returning 0 means the value starts with the marker. For example,
						// "[!lostfocus]u7" becomes unit "u7" with _editStart false, so it is a
						// removal, while a plain "u7" is an addition.
						if(unitId.indexOf(MMJUNTEXT_STATEMANAGER_LOSTFOCUSPREFIX) == 0){
							_editStart = false;
							unitId = unitId.substring(MMJUNTEXT_STATEMANAGER_LOSTFOCUSPREFIX.length());
						}
						else{
							_editStart = true;
						}
						String userId = e.getUserInfo().userId;
						if(_editStart){
							addEditUserInfo(unitId, userId);
						}
						else{
							removeEditUserInfo(unitId, userId);
						}
					}
					
				});
			}
			else if("privateLayer".equals(e.getKey())){
				directionManager.receiveInvoker().invoke(new Runnable() {
					public void run()
					{
						UnTextEditUserInfoView userInfoView = UnTextEditUserInfoView.getUnTextEditUserInfoView();
						if(userInfoView != null){
							userInfoView.checkTargetLayer();
						}
					}
				});
			}
		}
	}

	public UnTextUnit focusTextUnit(){
		return _focusTextUnit.get();
	}
	
	/**
	 * Announces lost focus for the old unit before announcing focus for the new one. Setting the
	 * same unit again sends nothing, and setting null sends only the lost-focus message.
	 */
	public void setFocusTextUnit(UnTextUnit unit){
		UnTextUnit oldFocusUnit = focusTextUnit();
		if(oldFocusUnit != null && oldFocusUnit != unit){
			changeEditStateProperty(oldFocusUnit, false);
		}
		
		_focusTextUnit.clear();
		_focusTextUnit = new WeakReference<UnTextUnit>(unit);
		
		UnTextUnit newFocusUnit = focusTextUnit();
		if(newFocusUnit != null && oldFocusUnit != newFocusUnit){
			changeEditStateProperty(newFocusUnit, true);
		}
	}
	
	public void setCollaboModifiedFlagOnIdle(boolean modified){
		_collaboModifiedOnIdle = modified;
	}
	
	private void changeEditStateProperty(UnTextUnit target, boolean isFocus){
		String unitId = target.getUnitId();
		changeEditStatePropertyWithUnitId(unitId, isFocus);
	}
	
	/**
	 * Does nothing when the window, main sheet or direction manager is missing. With isFocus
	 * false, "u7" is sent as "[!lostfocus]u7".
	 */
	private void changeEditStatePropertyWithUnitId(String unitId, boolean isFocus){
		NtEditorWindowController windowController = NtEditorWindowController.getInstance();
		if(windowController != null){
			NtNoteController mainSheet = windowController.getMainSheet();
			if(mainSheet != null){
				NsDirectionManager directionManager = mainSheet.getDirectionManager();
				if(directionManager != null){
					String newUnitId = new String(unitId);
					if(isFocus == false){
						newUnitId = MMJUNTEXT_STATEMANAGER_LOSTFOCUSPREFIX + newUnitId;
					}
					directionManager.changeUserProperty("editTextUnit", newUnitId);
				}
			}
		}
	}
	
	public void addTextUnitInPage(UnTextUnit textUnit, DfPageController pageController){
		NtEditorWindowController windowController = NtEditorWindowController.getInstance();
		if(windowController != null){
			NtNoteController mainSheet = windowController.getMainSheet();
			if(mainSheet != null){
				NtDocument document = mainSheet.getDocument();
				if(document != null && document.isCollabo() && textUnit != null){
					String unitId = textUnit.getUnitId();
					// A null pageController counts as the current page; otherwise the controller
					// must be the current page by identity.
					if(unitId != null && (pageController == null || isCurrentPageController(pageController))){
						_textUnitsInCurrentPage.put(unitId, textUnit);
						// These pairs may already be recorded before the unit is registered,
						// because edit events arrive independently of page loading.
						List<UnTextUnitEditUserInfo> editUserInfos = getEditUserInfos(unitId);
						int count = editUserInfos.size();
						
						// Labels for other users already editing the unit are shown as soon as it is
						// registered. A unit with no other recorded editors shows none.
						if(count > 0){
							UnTextEditUserInfoView userInfoView = UnTextEditUserInfoView.getUnTextEditUserInfoView();
							NsCollaboManager collabo = NsCollaboManager.getInstance();
							if(userInfoView != null && collabo != null){
								
								ArrayList<HashMap<String, String>> userArray = new ArrayList<HashMap<String,String>>();
								for(UnTextUnitEditUserInfo info : editUserInfos){
									// The local user is skipped; a user missing from the
									// collaborator list gets a null label text.
									if(info.getEditUserId().equals(collabo.userId())){
										continue;
									}
									HashMap<String, String> element = new HashMap<String, String>();
									String userName = getCollaboEditUserName(info.getEditUserId());
									element.put("label", userName);
									element.put("userid", info.getEditUserId());
									userArray.add(element);
								}
								
								// The flag is set only when at least one other user's label was
								// actually shown.
								if(userArray.size() > 0){
									userInfoView.showLabelWithLabels(userArray, textUnit);
									setCollaboUserToTextUnit(true, textUnit);
								}
							}
						}
					}
				}
			}
		}
	}
	
	public void removeTextUnitInPage(UnTextUnit textUnit){
		if(textUnit != null){
			String unitId = textUnit.getUnitId();
			// Only registered units are removed, and the unit's labels are hidden only in that
			// case.
			if(unitId != null && _textUnitsInCurrentPage.containsKey(unitId)){
				_textUnitsInCurrentPage.remove(unitId);
				UnTextEditUserInfoView userInfoView = UnTextEditUserInfoView.getUnTextEditUserInfoView();
				if(userInfoView != null){
					userInfoView.hideLabelWithTextUnit(textUnit);
				}
			}
		}
	}
	
	/**
	 * Linear search by user id; returns a copy of the first matching nickname, or null when no
	 * collaborator matches.
	 */
	private String getCollaboEditUserName(String userId){
		NsCollaboManager collabo = NsCollaboManager.getInstance();
		String userName = null;
		if(collabo != null){
			List<NsCollaboUserInfo> userInfoArray = collabo.userInfoArray();
			if(userInfoArray != null){
				for(NsCollaboUserInfo info : userInfoArray){
					if(info.userId.equals(userId)){
						userName = new String(info.nickName);
						break;
					}
				}
			}
		}
		return userName;
	}
	
	/**
	 * Re-applies the flag and a label for every recorded pair that belongs to another user and
	 * whose unit is registered on the current page.
	 */
	public void checkRestoreEditUserInfo(){
		UnTextEditUserInfoView userInfoView = UnTextEditUserInfoView.getUnTextEditUserInfoView();
		if(userInfoView != null){
			NsCollaboManager collabo = NsCollaboManager.getInstance();
			if(collabo != null){
				for(UnTextUnitEditUserInfo info : _editUserInfoArray){
					if(info.getEditUserId().equals(collabo.userId()) == false){
						if(_textUnitsInCurrentPage.containsKey(info.getUnitId())){
							UnTextUnit unit = _textUnitsInCurrentPage.get(info.getUnitId());
							if(unit != null){
								setCollaboUserToTextUnit(true, unit);
								userInfoView.showLabel(getCollaboEditUserName(info.getEditUserId()), unit, info.getEditUserId());
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Looks for any pair on this unit held by a user other than the local one. Returns false when
	 * there is no collaboration manager; unitId must not be null.
	 */
	public boolean isEdittingByOtherUsers(String unitId){
		boolean result = false;
		NsCollaboManager collabo = NsCollaboManager.getInstance();
		if(collabo != null){
			String userId = collabo.userId();
			for(UnTextUnitEditUserInfo info : _editUserInfoArray){
				if(unitId.equals(info.getUnitId())){
					if(userId.equals(info.getEditUserId()) == false){
						result = true;
						break;
					}
				}
			}
		}
		
		return result;
	}
	
	public void addEditUserInfo(String unitId, String userId){
		// A duplicate pair is a no-op, so a repeated edit event changes nothing.
		UnTextUnitEditUserInfo info = getEditUserInfo(unitId, userId);
		if(info == null){
			info = UnTextUnitEditUserInfo.createTextUnitEditUserInfo(unitId, userId);
			// Moving a user from u1 to u2 thus runs removeEditUserInfo(u1, user), hiding that
			// label, before the u2 pair is added.
			List<UnTextUnitEditUserInfo> removeUserInfoArray = getEditUserInfosWithExceptUnitId(unitId, userId);
			for(UnTextUnitEditUserInfo removeInfo : removeUserInfoArray){
				removeEditUserInfo(removeInfo.getUnitId(), removeInfo.getEditUserId());
			}
			
			_editUserInfoArray.add(info);
			
			NsCollaboManager collabo = NsCollaboManager.getInstance();
			// The local user's pair is recorded but shows no flag or label; other users get them
			// only for registered units.
			if(collabo != null && userId.equals(collabo.userId()) == false){
				if(_textUnitsInCurrentPage.containsKey(unitId)){
					UnTextUnit unit = _textUnitsInCurrentPage.get(unitId);
					if(unit != null){
						setCollaboUserToTextUnit(true, unit);
						
						UnTextEditUserInfoView userInfoView = UnTextEditUserInfoView.getUnTextEditUserInfoView();
						if(userInfoView != null){
							userInfoView.showLabel(getCollaboEditUserName(userId), unit, userId);
						}
					}
				}
			}
		}
	}
	
	public void removeEditUserInfo(String unitId, String userId){
		
		UnTextUnitEditUserInfo info = getEditUserInfo(unitId, userId);
		if(info != null){
			UnTextEditUserInfoView userInfoView = UnTextEditUserInfoView.getUnTextEditUserInfoView();
			if(userInfoView != null){
				// The label is hidden by user id alone, which works because each user holds at
				// most one pair.
				userInfoView.hideLabel(userId);
			}
			
			_editUserInfoArray.remove(info);
			// The pair is removed before this check; otherwise the pair being removed would still
			// count as another user editing.
			if(isEdittingByOtherUsers(unitId) == false){
				if(_textUnitsInCurrentPage.containsKey(unitId)){
					UnTextUnit unit = _textUnitsInCurrentPage.get(unitId);
					if(unit != null){
						setCollaboUserToTextUnit(false, unit);
					}
				}
			}
		}
	}
	
	/**
	 * Flags are cleared while the list is still filled, because the list is what tells which units
	 * to reset; it is emptied last.
	 */
	private void removeAllEditUserInfo(){
		
		UnTextEditUserInfoView userInfoView = UnTextEditUserInfoView.getUnTextEditUserInfoView();
		if(userInfoView != null){
			userInfoView.hideAllLabels();
		}
		
		for(UnTextUnitEditUserInfo info : _editUserInfoArray){
			if(_textUnitsInCurrentPage.containsKey(info.getUnitId())){
				UnTextUnit unit = _textUnitsInCurrentPage.get(info.getUnitId());
				if(unit != null){
					setCollaboUserToTextUnit(false, unit);
				}
			}
		}
		
		_editUserInfoArray.clear();
	}
	
	private void setCollaboUserToTextUnit(boolean stateEdit, UnTextUnit layerUnit){
		if(layerUnit != null){
			if(stateEdit){
				layerUnit.setCollaboOtherEdittingFlag(true);
			}
			else{
				layerUnit.setCollaboOtherEdittingFlag(false);
			}
		}
	}
	
	/**
	 * Compares by reference, not equals; a null argument gives false.
	 */
	private boolean isCurrentPageController(DfPageController pageController){
		boolean result = false;
		
		if(pageController != null){
			NtEditorWindowController windowController = NtEditorWindowController.getInstance();
			if(windowController != null){
				NtNoteController mainSheet = windowController.getMainSheet();
				if(mainSheet != null){
					DfPageController currentPage = mainSheet.getCurrentPage();
					if(currentPage != null && pageController == currentPage){
						result = true;
					}
				}
			}
		}
		
		return result;
	}
	
	public void onDocumentEditStart(){
		// Further calls do nothing until onDocumentEditEnd resets the flag. For a document that is
		// not collaborative the flag is still set, but nothing is registered.
		if(_docEditting == false){
			_docEditting = true;
			
			NtEditorWindowController windowController = NtEditorWindowController.getInstance();
			if(windowController != null){
				NtNoteController mainSheet = windowController.getMainSheet();
				if(mainSheet != null){
					NtDocument document = mainSheet.getDocument();
					if(document.isCollabo()){
						CmTaskManager tm = CmTaskManager.getInstance();
						tm.addOnIdleListener(this);
						// initialize runs before getInstance, so the manager asked for next has
						// been set up.
						NsCollaboManager.initialize();
						NsCollaboManager collabo = NsCollaboManager.getInstance();
						collabo.setUserInfoHandler(this);
						NsDirectionManager directionManager = mainSheet.getDirectionManager();
						if(directionManager != null){
							// The listener is created only when none exists, so no second handler
							// is added to the direction manager.
							if(_userPropertyChangedListener == null){
								_userPropertyChangedListener = new ICmEventHandler<NsUserPropertyChangedEvent>() {
									public void invoke(NsUserPropertyChangedEvent e){
										handleCollaboPropertyChanged(e);
									}
								};
								directionManager.addUserPropertyChangedEventListener(_userPropertyChangedListener);
							}
						}
					}
					
				}
			}
		}
	}
	
	public void onDocumentEditEnd(){
		// Stopping the timer and dropping all pairs run even when no session is active; the rest
		// runs once per session.
		stopUserCheckTimer();
		removeAllEditUserInfo();
		
		if(_docEditting){
			_docEditting = false;
			
			// The page map is cleared only after removeAllEditUserInfo, which needs it to find the
			// units whose flags it resets.
			_textUnitsInCurrentPage.clear();
			
			CmTaskManager tm = CmTaskManager.getInstance();
			tm.removeOnIdleListener(this);
			
			NsCollaboManager collabo = NsCollaboManager.getInstance();
			if(collabo != null){
				collabo.setUserInfoHandler(null);
			}
			
			if(_userPropertyChangedListener != null){
				NtEditorWindowController windowController = NtEditorWindowController.getInstance();
				if(windowController != null){
					NtNoteController mainSheet = windowController.getMainSheet();
					if(mainSheet != null){
						NsDirectionManager directionManager = mainSheet.getDirectionManager();
						if(directionManager != null){
							directionManager.removeUserPropertyChangedEventListener(_userPropertyChangedListener);
						}
					}
				}
				_userPropertyChangedListener = null;
			}
		}
	}
	
	private void checkEditUserEnabled(){
		// Does nothing when no pairs are recorded. Otherwise, on the UI thread, it restarts a
		// single 5000 ms check, itself run on the UI thread, while collaborators exist, or drops
		// every pair at once when none do.
		if(_editUserInfoArray.size() > 0){
			CmTaskManager.getInstance().runOnUIThreadAsync(new Runnable() {
				public void run()
				{
					stopUserCheckTimer();
					
					List<NsCollaboUserInfo> collaboEnableArray = null;
					NsCollaboManager collabo = NsCollaboManager.getInstance();
					if(collabo != null){
						collaboEnableArray = collabo.userInfoArray();
					}
					// An empty or missing collaborator list means nobody remains, so every pair is
					// dropped at once instead of scheduling a check.
					if(collaboEnableArray != null && collaboEnableArray.size() > 0){
						_editUserCheckTimer = new Timer();
						_editUserCheckTimer.schedule(new TimerTask() {
							public void run(){
								// The check touches the pairs and views, so it runs on the UI thread.
								CmTaskManager.getInstance().runOnUIThreadAsync(new Runnable() {
									public void run()
									{
										timerCheckEditUser();
									}
								});
							}
						}, 5000);
					}
					else{
						removeAllEditUserInfo();
					}
				}
			});
		}
	}
	
	/**
	 * Walks the pairs from the end so that remove(index) never shifts an entry not yet visited. A
	 * user counts as present only if listed and not on a private layer. Pairs of absent users are
	 * dropped with their labels. The local user's stale pairs are announced again as lost focus.
	 */
	private void timerCheckEditUser(){
		stopUserCheckTimer();
		NsCollaboManager collabo = NsCollaboManager.getInstance();
		if(collabo != null){
			List<NsCollaboUserInfo> collaboEnableArray = collabo.userInfoArray();
			if(collaboEnableArray != null && collaboEnableArray.size() > 0){
				for(int index = _editUserInfoArray.size() - 1 ; index >=0 ; index--){
					UnTextUnitEditUserInfo info = _editUserInfoArray.get(index);
					boolean isRemainUser = false;
					for(NsCollaboUserInfo userInfo : collaboEnableArray){
						if(userInfo.isPrivateLayer == false){
							if(info.getEditUserId().equals(userInfo.userId)){
								isRemainUser = true;
								break;
							}
						}
					}
					if(isRemainUser){
						if(info.getEditUserId().equals(collabo.userId())){
							// For example, a local pair on "u3" while "u5" or nothing has focus
							// sends "[!lostfocus]u3"; the pair itself stays in the list.
							if(focusTextUnit() == null || info.getUnitId().equals(focusTextUnit().getUnitId()) == false){
								changeEditStatePropertyWithUnitId(info.getUnitId(), false);
							}
						}
					}
					else{
						UnTextEditUserInfoView userInfoView = UnTextEditUserInfoView.getUnTextEditUserInfoView();
						if(userInfoView != null){
							userInfoView.hideLabel(info.getEditUserId());
						}
						// Removes by position, which is valid because the walk runs backwards.
						_editUserInfoArray.remove(index);
						
						// The flag is cleared only when no other user is left on that unit and the
						// unit is registered.
						if(isEdittingByOtherUsers(info.getUnitId()) == false){
							if(_textUnitsInCurrentPage.containsKey(info.getUnitId())){
								UnTextUnit unit = _textUnitsInCurrentPage.get(info.getUnitId());
								if(unit != null){
									setCollaboUserToTextUnit(false, unit);
								}
							}
						}
					}
						
				}
			}
			else{
				removeAllEditUserInfo();
			}
		}
	}
	
	private void stopUserCheckTimer(){
		// Cancelling discards a task that has not yet run; the method does nothing when no timer
		// exists.
		if(_editUserCheckTimer != null){
			_editUserCheckTimer.cancel();
			_editUserCheckTimer = null;
		}
	}
	
	/**
	 * Returns the first pair that matches both ids, or null.
	 */
	private UnTextUnitEditUserInfo getEditUserInfo(String unitId, String userId){
		for(UnTextUnitEditUserInfo info : _editUserInfoArray){
			if(info.getUnitId().equals(unitId)){
				if(info.getEditUserId().equals(userId)){
					return info;
				}
			}
		}
		return null;
	}
	
	/**
	 * Collects this user's pairs on every unit other than unitId, for addEditUserInfo to remove
	 * before it records the new pair.
	 */
	private List<UnTextUnitEditUserInfo> getEditUserInfosWithExceptUnitId(String unitId, String userId){
		ArrayList<UnTextUnitEditUserInfo> resultArray = new ArrayList<UnTextUnitEditUserInfo>();
		for(UnTextUnitEditUserInfo info : _editUserInfoArray){
			if(info.getUnitId().equals(unitId) == false){
				if(info.getEditUserId().equals(userId)){
					resultArray.add(info);
				}
			}
		}
		return resultArray;
	}
	
	/**
	 * Includes the local user's pair; callers filter it out themselves.
	 */
	private List<UnTextUnitEditUserInfo> getEditUserInfos(String unitId){
		ArrayList<UnTextUnitEditUserInfo> resultArray = new ArrayList<UnTextUnitEditUserInfo>();
		for(UnTextUnitEditUserInfo info : _editUserInfoArray){
			if(info.getUnitId().equals(unitId)){
				resultArray.add(info);
			}
		}
		return resultArray;
	}
	
	public void requestKillTextUnitFocus(){
		UnTextUnit focusUnit = focusTextUnit();
		// Only asks the main sheet to drop focus, and only when a unit is focused; _focusTextUnit
		// is not changed here.
		if(focusUnit != null){
			NtEditorWindowController windowController = NtEditorWindowController.getInstance();
			if(windowController != null){
				NtNoteController mainSheet = windowController.getMainSheet();
				if(mainSheet != null){
					mainSheet.requestKillFocus();
				}
			}
		}
	}
}
