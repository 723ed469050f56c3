/*
 * Builds and drives the add-on store dialog. onCreateDialog inflates one purchase row per language
 * pack into one or two columns and wires the purchase and restore buttons. It then clears and
 * re-syncs the cloud user info and queries the store for prices, which land in m_priceDic;
 * checkPurchaseMazec sets each row's purchased, priced or unpriced state from them. License
 * purchases are gated on m_syncUserInfo: a click before a sync has finished stores the product id
 * and starts a sync, and SyncUserInfoCallBackRunnable completes the purchase after updateUserInfo
 * has run. m_productList and m_mazecProductList share indexes, which the restore and price paths
 * rely on.
 */
package com.zenvitec.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitec.cm.CmLog;
import com.zenvitec.cm.CmTaskManager;
import com.zenvitec.cm.CmUtils;
import com.zenvitec.cs.dc.CsCloudServiceExecutor;
import com.zenvitec.cs.dc.user.CsDCUserInfo;
import com.zenvitec.cs.dc.user.CsDCUserInfoSettings;
import com.zenvitec.lb.LbInAppPurchaseConstants;
import com.zenvitec.lb.LbInAppPurchaseManager;
import com.zenvitec.lb.LbInAppPurchaseUtils;
import com.zenvitec.lb.iab.LbIabResult;
import com.zenvitec.lb.iab.LbInventory;
import com.zenvitec.lb.iab.LbPurchaseInfo;
import com.zenvitec.noteanytime.R;
import com.zenvitec.ns.INsCollaboAction;
import com.zenvitec.ns.ui.NsCollaboLicenseMessageMagic;
import com.zenvitec.ns.ui.NsCollaboServiceSimulationDialog;
import com.zenvitec.nt.NtLocale;
import com.zenvitec.nt.NtLocaleUtils;
import com.zenvitec.nt.NtMazecImsManager;
import com.zenvitec.nt.NtTrialManager;
import com.zenvitec.ui.UiCurrentActivityManager;
import com.zenvitec.ui.common.UiButton;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <class>NotifyAddonStoreKindle</class><br>
 * アドオンストアのダイアログ
 */
public class NotifyAddonStoreKindle extends UiDialog implements AddonStoreView {
	
	// 2列表示の場合に左カラムに置く言語パックの数
	private static final int UPPER_LIST_SIZE = 7;
	
	// 日本語のときは日本語を先頭にする
	private static final int[] LANGPACK_LAYOUT_NAMES_EN_JA = new int[] {
		R.id.na_layout_mazec_ja, R.id.na_layout_mazec_en, R.id.na_layout_mazec_fr,
		R.id.na_layout_mazec_de, R.id.na_layout_mazec_it, R.id.na_layout_mazec_es,
		R.id.na_layout_mazec_ru, R.id.na_layout_mazec_pt, R.id.na_layout_mazec_nl, R.id.na_layout_mazec_pl,
		R.id.na_layout_mazec_zh, R.id.na_layout_mazec_ko, R.id.na_layout_mazec_all
	};
	/**
	 * Holds the same 13 packs as the Japanese-first order, with Japanese moved after Polish. In
	 * both arrays the all-languages entry is last, and onCreateDialog sets that last row apart
	 * with a spacer instead of a separator.
	 */
	private static final int[] LANGPACK_LAYOUT_NAMES_EN = new int[] {
		R.id.na_layout_mazec_en, R.id.na_layout_mazec_fr,
		R.id.na_layout_mazec_de, R.id.na_layout_mazec_it, R.id.na_layout_mazec_es,
		R.id.na_layout_mazec_ru, R.id.na_layout_mazec_pt, R.id.na_layout_mazec_nl, R.id.na_layout_mazec_pl,
		R.id.na_layout_mazec_ja,
		R.id.na_layout_mazec_zh, R.id.na_layout_mazec_ko, R.id.na_layout_mazec_all
	};
	
	/**
	 * Title strings matched by index to LbInAppPurchaseConstants.NRS_GOLDSERVICE_PRODUCT_IDS in
	 * getProductName; index 1 yields the 12-month title.
	 */
	final static int[] GOLDSERVICE_TITLE_KEYS = new int[] {
		R.string.InAppPurchase_GoldService_Base1_1Month,
		R.string.InAppPurchase_GoldService_Base1_12Month
	};
	
	final static int[] SHARESERVICE_TITLE_KEYS = new int[] {
		R.string.InAppPurchase_ShareService_Extention_Type1_ThisMonth,
		R.string.InAppPurchase_ShareService_Extention_Type2_1Month,
		R.string.InAppPurchase_ShareService_Extention_Type2_2Month,
		R.string.InAppPurchase_ShareService_Extention_Type2_3Month,
		R.string.InAppPurchase_ShareService_Extention_Type2_4Month,
		R.string.InAppPurchase_ShareService_Extention_Type2_5Month,
		R.string.InAppPurchase_ShareService_Extention_Type2_6Month,
		R.string.InAppPurchase_ShareService_Extention_Type2_7Month,
		R.string.InAppPurchase_ShareService_Extention_Type2_8Month,
		R.string.InAppPurchase_ShareService_Extention_Type2_9Month,
		R.string.InAppPurchase_ShareService_Extention_Type2_10Month,
		R.string.InAppPurchase_ShareService_Extention_Type2_11Month,
		R.string.InAppPurchase_ShareService_Extention_Type2_12Month
	};
	
	/**
	 * Loop bounds for getProductName. They equal the lengths of GOLDSERVICE_TITLE_KEYS (2) and
	 * SHARESERVICE_TITLE_KEYS (13), so adding a title means raising the matching count.
	 */
	final static int GOLDSERVICE_MAX = 2;
	final static int SHARESERVICE_MAX = 13;
					
	/** プランラベル */
	TextView m_courseLabel;
	
	/** 期限ラベル */
	TextView m_termLabel;
	
	/** 容量ラベル */
	TextView	m_capacityLabel;
	
	/** ライセンス表示テキスト */
	TextView	m_licenseText;
	
	/**
	 * 全言語版の購入済みフラグ
	 * 購入済みの場合、カートボタンは全て非表示。
	 */
	protected boolean m_purchased_allLanguages = false;
	
	/**
	 * 商品IDリスト
	 */
	protected ArrayList<String> m_productList = null;

	/**
	 * マゼックリスト
	 */
	protected ArrayList<NotifyAddonStorePurchaseItemViewForMazec> m_mazecProductList = null;
	/**
	 * 有料サービスリスト
	 */
	protected ArrayList<NotifyAddonStorePurchaseItemViewForGoldService> m_goldServiceProductList = null;
	/**
	 * Formatted store price per language-pack product id, filled by getProductPriceAsync (a null
	 * value when the store gave none) and read by checkPurchaseMazec. Until the query returns,
	 * every lookup is null and rows show no price.
	 */
	protected Map<String, String> m_priceDic;
	
	/**
	 * When set, it is asked for the server message after every user-info sync, successful or not.
	 */
	NsCollaboLicenseMessageMagic m_messageMagic;
	
	/**
	 * True only once updateUserInfo has run since the last updateUserAndSystemInfoView;
	 * onLicensePurchaseBtnClick buys straight away only while it is true.
	 */
	boolean m_syncUserInfo = false;
	/**
	 * Product that a license purchase click is waiting to buy after the running sync;
	 * SyncUserInfoCallBackRunnable buys it on success and clears it either way.
	 */
	String m_productIdAfterSyncUserInfo;

	public static final int JUMPTO_NONE = 0;
	public static final int JUMPTO_MAZEC = 1;
	public static final int JUMPTO_GOLDSERVICE = 2;
	/**
	 * Section to scroll to when the dialog is built; the scroll resets it to JUMPTO_NONE so a
	 * later rebuild opens at the top.
	 */
	int m_jumpTo = JUMPTO_NONE;
	
	public void setJumpTo(int jumpTo) {
		m_jumpTo = jumpTo;
	}
	/**
	 * ダイアログ生成時
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		//------ Ui共通 ----------------------------------------------------
		mViewId = R.layout.dialog_addon_store;
		mTitleId = R.string.Menu_AddonStore;

		mDone = false;			// OKボタンを表示するか否か
		mCancel = false;			// CANCELボタンを表示するか否か
		mBack = false;
		mClose = true;

		// The view, title and button settings above are assigned before the base class builds the
		// dialog, and every findViewById below looks inside the dialog it returns.
		Dialog dlg = super.onCreateDialog(savedInstanceState);
		this.setModal(true);

		m_priceDic = new LinkedHashMap<String, String>();
		m_productList = new ArrayList<String>();
		m_courseLabel = (TextView) dlg.findViewById(R.id.label_course);
		m_termLabel = (TextView) dlg.findViewById(R.id.label_term);
		m_capacityLabel = (TextView) dlg.findViewById(R.id.label_capacity);

		View productMazec = dlg.findViewById(R.id.product_mazec);
		LinearLayout langpack_list_1 = (LinearLayout) dlg.findViewById(R.id.langpack_list_1);
		LinearLayout langpack_list_2 = (LinearLayout) dlg.findViewById(R.id.langpack_list_2);
		// 常に表示する
		productMazec.setVisibility(View.VISIBLE);
		View jumpToView=null;
		// JUMPTO_GOLDSERVICE picks no view here, so only the language-pack section can be scrolled
		// to.
		if (m_jumpTo == JUMPTO_MAZEC) jumpToView = productMazec;

		FrameLayout mazecTitle = (FrameLayout) dlg.findViewById(R.id.layout_mazecaddon);
		new ProductTitleView(mazecTitle);

		// マゼックは1つずつ別々のアイテムで表現させる
		Activity act = UiCurrentActivityManager.getInstance().getCurrentActivity();
		// Without a current activity there is no inflater, so no rows are built here.
		if (act != null) {
			LayoutInflater inf = act.getLayoutInflater();
			// 言語ごとに処理 日本語の時は先頭を日本語に
			int[] layoutIds;
			int cnt = 0;
			if (isLangJapanese()) layoutIds = LANGPACK_LAYOUT_NAMES_EN_JA;
			else layoutIds = LANGPACK_LAYOUT_NAMES_EN;
			
			m_mazecProductList = new ArrayList<NotifyAddonStorePurchaseItemViewForMazec>();
			
			// One-pixel-high params shared by every separator row.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
			
			// Row placement for the 13 entries works as follows. With one column every row goes to
			// langpack_list_1: rows 0 to 10 are followed by a separator, row 11 by a blank
			// 32-pixel TextView, and the last row (all languages) by nothing. With two columns,
			// rows 0 to 6 fill the left list with separators after rows 0 to 5, and rows 7 to 12
			// fill the right list with separators after 7 to 10 and the spacer after 11.
			for (int layoutId : layoutIds) {
				LinearLayout layout = (LinearLayout)inf.inflate(R.layout.addon_store_goldservice_item, null);
				if (layout != null) {
					// The row is given its language's layout id before the item view wraps it, so
					// rows can be told apart by id.
					layout.setId(layoutId);
					m_mazecProductList.add(new NotifyAddonStorePurchaseItemViewForMazec(layout));
					// A layout without langpack_list_2 gets a single column.
					if (langpack_list_2 == null) {
						langpack_list_1.addView(layout);
						// セパレータを追加
						if (cnt < layoutIds.length-2) {
							TextView sep = (TextView)inf.inflate(R.layout.addon_store_item_separator, null);
							langpack_list_1.addView(sep, params);
						}
						else if (cnt == layoutIds.length-2) {
							LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 32);
							TextView textView = new TextView(CmUtils.getApplicationContext());
							langpack_list_1.addView(textView, params2);
						}
					} else
					if (cnt < UPPER_LIST_SIZE) {
						langpack_list_1.addView(layout);
						// セパレータを追加
						if (cnt != UPPER_LIST_SIZE-1) {
							TextView sep = (TextView)inf.inflate(R.layout.addon_store_item_separator, null);
							langpack_list_1.addView(sep, params);
						}
					}
					else {
						langpack_list_2.addView(layout);
						// セパレータを追加
						if (cnt < layoutIds.length-2) {
							TextView sep = (TextView)inf.inflate(R.layout.addon_store_item_separator, null);
							langpack_list_2.addView(sep, params);
						}
						else if (cnt == layoutIds.length-2) {
							LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 32);
							TextView textView = new TextView(CmUtils.getApplicationContext());
							langpack_list_2.addView(textView, params2);
						}
					}
					// cnt counts only rows that inflated, so it equals the row's position in
					// m_mazecProductList.
					cnt++;
				}
			}
		}
		// Product ids are appended in row order, so m_productList.get(i) and
		// m_mazecProductList.get(i) describe the same pack; the restore handler looks rows up by
		// this shared index.
		for (final NotifyAddonStorePurchaseItemViewForMazec item : m_mazecProductList) {
			String productid = item.getProductId();
			m_productList.add(productid);
			item.getButtonPurchase().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onPurchaseBtnClick(item);
				}
			});
		}
		/////////////////////////////////
		// リストア
		/////////////////////////////////
		UiButton button_restore = (UiButton) dlg.findViewById(R.id.button_restore);
		button_restore.setVisibility(View.VISIBLE);
		button_restore.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick (View view) {
				LbInAppPurchaseManager.getInstance().restoreProductsAsync(new LbInAppPurchaseManager.OnRestoredListener(){
					// 購入情報の復元完了
					public void onRestoreFinished(List<LbPurchaseInfo> purchasedList, boolean showNoTargetMessage) {
						if (purchasedList != null && purchasedList.size() > 0) {
							// 成功
							CmLog.debug("[LbInAppPurchaseManager] #onRestoreFinished : success.");
							CmTaskManager.getInstance().safeRunOnUIThread(new Runnable() {
								@Override
								public void run() {
									CmLog.debug("[LbInAppPurchaseManager] purchaseLicenseProductExec#onPurchaseSucceded");
									updateUserAndSystemInfoView();
									// Restored purchases that had been left incomplete get their
									// own message, and the incomplete list is then cleared so it
									// is not reported again.
									if (LbInAppPurchaseManager.getInstance().hasIncompletePurchases()) {
										LbInAppPurchaseUtils.showSuspendedPurchaseRestoredMessage(null);
										LbInAppPurchaseManager.getInstance().clearIncompletePurchases();
									}
									else {
										LbInAppPurchaseUtils.showRestoredMessage(null);
									}
									// キャッシュをクリアする
									LbInAppPurchaseUtils.clearAllPurchaseInfo();

									// Recomputed after the cache clear so checkPurchaseMazec below
									// sees it. Only rows whose product is in purchasedList are
									// refreshed here.
									m_purchased_allLanguages = LbInAppPurchaseUtils.isPurchaseProduct(LbInAppPurchaseConstants.PRODUCTID_MAZEC_ADDON_ALL);
									
									// 復元された製品ごとに購入状況を反映する
									for (LbPurchaseInfo p : purchasedList) {
										String productId = p.getSku();
										if (LbInAppPurchaseUtils.isMazecProduct(productId)) {
											// An id missing from m_productList gives -1 and is
											// skipped.
											int index = m_productList.indexOf(productId);
											if (index >= 0) {
												checkPurchaseMazec(productId, m_mazecProductList.get(index));
											}
										}
									}
								}
							});
						}
						else if (showNoTargetMessage) {
							// いずれの商品も購入されていない(復元対象無し)
							CmLog.debug("[LbInAppPurchaseManager] #onRestoreFinished : no target.");
							// Reached only for a null or empty list with showNoTargetMessage set;
							// otherwise an empty restore ends without a message.
							LbInAppPurchaseUtils.showNoRestoreProductsMessage(null);
						}
					}
					@Override
					public void onRestoreFailed() {
						CmLog.debug("[LbInAppPurchaseManager] #onRestoreFailed");
						LbInAppPurchaseUtils.showPostPurchaseRestoreFailedMessage();
					}
				}, true);
			}
		});
		
		// ユーザ情報更新
		updateUserAndSystemInfoView(true);

		// 製品価格を取得する
		getProductPriceAsync();
		
		// スクロールエリアがあれば対象位置まで移動させる
		View targetView = jumpToView;
		// Scrolls only when the layout has a scroll view and a jump target was chosen.
		final View scrollView= dlg.findViewById(R.id.dialog_scrollview);
		if (scrollView != null && targetView != null) {
			final CmTaskManager cm = CmTaskManager.getInstance();
			// The scroll is bounced through a background task and posted back to the UI thread.
			// This reads getTop in a later UI turn rather than while onCreateDialog is still
			// building views that are not yet laid out.
			cm.requestRunOnBackground(new Runnable() {
				@Override
				public void run() {
					cm.safeRunOnUIThreadAsync(new Runnable() {
						@Override
						public void run() {
							int y = targetView.getTop();
							scrollView.scrollTo(0,y);
							m_jumpTo = JUMPTO_NONE;
						}
					});
				}
			});
		}
		return dlg;
	}

	@SuppressWarnings("unused")
	private void getCaptionAndComment(Dialog dlg, int idSrc, int idCaption, int idComment) {
		// Splits a resource string at its first newline. The caption drops the first character and
		// the one just before the newline, and the comment is everything after the newline. For
		// example "[Plan]\nDetails" gives caption "Plan" and comment "Details"; posReturn >= 2
		// keeps the caption range valid.
		String src = getResources().getString(idSrc);
		if (src != null) {
			int posReturn = src.indexOf('\n');
			if (posReturn >= 2 && src.length() >= posReturn + 1) {
				TextView caption = (TextView) dlg.findViewById(idCaption);
				if (caption != null) {
					caption.setText(src.substring(1,posReturn-1));
				}
				TextView comment = (TextView) dlg.findViewById(idComment);
				if (comment != null) {
					comment.setText(src.substring(posReturn+1,src.length()));
				}
			}
		}
	}

	/**
	 * 購入製品価格の取得処理
	 */
	protected void getProductPriceAsync() {
		// The prices below are read only inside the success callback of the inventory query
		// started by init.
		LbInAppPurchaseManager manager = LbInAppPurchaseManager.getInstance();
		
		manager.init(new LbInAppPurchaseManager.QueryInventorySucceededListener() {
			@Override
			public void onQueryInventorySucceeded(LbIabResult result, LbInventory info) {
				int goldProductCount = 0;
				if (m_goldServiceProductList != null) {
					for (NotifyAddonStorePurchaseItemViewForGoldService item : m_goldServiceProductList) {
						String price = manager.getProductFormattedPrice(item.getProductId());
						if (price != null) {
							item.getPriceView().setText(price);
							item.getCartIcon().setVisibility(View.VISIBLE);
						}
					}
					// Language-pack ids are read from m_productList starting after
					// goldProductCount entries. This path therefore expects m_productList to hold
					// the gold-service ids first, then the pack ids in m_mazecProductList order.
					goldProductCount = m_goldServiceProductList.size();
				}
				// マゼックの価格表示を直す
				m_purchased_allLanguages = LbInAppPurchaseUtils.isPurchaseProduct(LbInAppPurchaseConstants.PRODUCTID_MAZEC_ADDON_ALL);
				for (int i = 0 ; i < m_mazecProductList.size() ; i++) {
					String productId = m_productList.get(i + goldProductCount);
					NotifyAddonStorePurchaseItemViewForMazec view = m_mazecProductList.get(i);
					String price = manager.getProductFormattedPrice(productId);
					// Stored before checkPurchaseMazec, which reads the price back from
					// m_priceDic; a null price makes that row hide its price and cart icon.
					m_priceDic.put(productId, price);
					if (LbInAppPurchaseUtils.isMazecProduct(productId)) {
						checkPurchaseMazec(productId, view);
					}
				}
			}
		});
	}

	final void updateUserInfo() {
		CsDCUserInfoSettings settings = CsDCUserInfoSettings.getInstanceFromSystemSettings();
		// Without settings the labels stay cleared and m_syncUserInfo stays false.
		if (settings == null) return;
		CsDCUserInfo userInfo = settings.getUserInfo();
		m_courseLabel.setText(userInfo.dcPlanName);
		m_termLabel.setText(userInfo.expireDateStr);
		m_capacityLabel.setText(userInfo.userUsageDiskSpace);

		if (m_goldServiceProductList != null) {
			// 残り月数に応じて購入ボタンの有効化と表示を切り替える
			String dispShareExtTermProductId = LbInAppPurchaseUtils.canPurchaseShareExtentionTermProductId(userInfo.remainingMonths);
			for (NotifyAddonStorePurchaseItemViewForGoldService productItem : m_goldServiceProductList) {
				String productId = productItem.getProductId();

				if (LbInAppPurchaseUtils.isGoldServiceProductId(productId)) {
					// Gold-service purchase opens only with less than one remaining month:
					// remainingMonths 0 enables it, while 3 leaves it disabled. Share extensions
					// open for any remainingMonths of 0 or more.
					if (userInfo.remainingMonths < 1) {
						productItem.getButtonPurchase().setEnabled(true);
					}
				} else if (LbInAppPurchaseUtils.isShareServiceExtentionProductId(productId)) {
					if (userInfo.remainingMonths >= 0) {
						productItem.getButtonPurchase().setEnabled(true);
						if (dispShareExtTermProductId != null && dispShareExtTermProductId.equals(productId)) {
							productItem.getLayout().setVisibility(View.VISIBLE);	// 購入可能な期間のアイテムを表示する
						}
					}
				}
			}
		}
		
		m_syncUserInfo = true;
	}
	
	@Override
	public void updateStoreView() {
		// Refreshes user info, then re-applies each pack row's purchased state from the stored
		// purchase info and current prices.
		updateUserAndSystemInfoView();
		checkPurchaseMazec();
	}
	
	/**
	 * ユーザ/システム情報の表示更新
	 */
	public void updateUserAndSystemInfoView() {
		this.updateUserAndSystemInfoView(true);
	}

	
	/**
	 * Clearing is posted to the UI thread before the sync starts, and SyncUserInfoCallBack later
	 * refills the views.
	 */
	void updateUserAndSystemInfoView(boolean indispensable) {
		// Clearing this makes license purchases wait for the next updateUserInfo, which the
		// user-info sync started here calls.
		m_syncUserInfo = false;
		CmLog.debug("[LbInAppPurchaseManager] updateUserAndSystemInfoView");
		CmTaskManager.getInstance().safeRunOnUIThread(new ClearUserInfoViewRunnable(this));
		new CsCloudServiceExecutor().syncUserInfo(new SyncUserInfoCallBack(this));
	}

	/**
	 * Offline clicks only show a message. Online, the purchase runs at once if user info has
	 * synced. Otherwise the id is parked in m_productIdAfterSyncUserInfo and a new sync is
	 * started, and SyncUserInfoCallBackRunnable buys it when that sync succeeds.
	 */
	private void onLicensePurchaseBtnClick(NotifyAddonStorePurchaseItemViewForGoldService item) {
		if (LbInAppPurchaseUtils.isNetworkAvailable() == false) {
			LbInAppPurchaseUtils.showOfflineMessage();

		} else {
			String productId = item.getProductId();
			if(m_syncUserInfo) purchaseLicenseProductExec(productId);
			else {
				m_productIdAfterSyncUserInfo = productId;
				updateUserAndSystemInfoView(true);
			}
		}		
	}

	/**
	 * 購入手続きの実行
	 */
	final void purchaseLicenseProductExec(final String productId) {
		// 購入実行用のアクションを作成します。
		INsCollaboAction afterAction = new INsCollaboAction() {
			@Override
			public void action(boolean isCancel) {
				// キャンセル時は購入を行わない
				if (isCancel) return;
				
				// A return of 1 from purchaseProduct gets the already-purchased message. Success
				// arrives through the listener, which re-syncs user info and shows the purchased
				// message on the UI thread.
				if (LbInAppPurchaseManager.getInstance().purchaseProduct(productId,
						new LbInAppPurchaseManager.OnPurchaseSucceededListener(){
							@Override
							public void onPurchaseSucceeded(LbIabResult result, LbPurchaseInfo info) {
								CmTaskManager.getInstance().safeRunOnUIThread(new Runnable() {
									@Override
									public void run() {
										CmLog.debug("[LbInAppPurchaseManager] purchaseLicenseProductExec#onPurchaseSucceded");
										// ユーザ情報更新
										updateUserAndSystemInfoView();
										// 購入成功メッセージ表示
										LbInAppPurchaseUtils.showPurchasedMessage();
									}
								});
			        		}
						}) == 1)
				{
					LbInAppPurchaseUtils.showAlreadyPurchasedMessage();
				}
			}
		};
		
		// Finds the price label of the gold-service row for this product; a row whose price has
		// not loaded yet has empty text.
		TextView cartLabel = null;
		for (NotifyAddonStorePurchaseItemViewForGoldService item: m_goldServiceProductList) {
			if(productId.equals(item.getProductId())) {
				cartLabel = item.getPriceView();
			}
		}

		final String productName;
		// The simulation dialog is offered only when the row shows a price and the id maps to a
		// known title. Otherwise the purchase starts directly through afterAction with isCancel
		// false.
		if (cartLabel != null && cartLabel.getText().length() > 0) {
			productName = getProductName(productId);
		}
		else {
			productName = null;
		}
		if (productName != null) {
			// 製品名がわかる場合はシミュレーションダイアログを表示し、その中でafterActionを実行します。
			NsCollaboServiceSimulationDialog dlg = new NsCollaboServiceSimulationDialog();
			dlg.m_productId = productId;
			dlg.m_productName = productName;
			dlg.m_action = afterAction;
			dlg.setHideParentDialog(false);
			dlg.setCentering(true);
			dlg.show(getFragmentManager(), "NsCollaboServiceSimulationDialog");
		}
		else {
			afterAction.action(false);
		}
	}
	
	/**
	 * Builds "<service name> <term title>" by finding the id's index in the product id constants
	 * and taking the title at the same index, checking gold service first. For example, the id at
	 * NRS_GOLDSERVICE_PRODUCT_IDS[1] gives the gold-service name followed by the 12-month title.
	 * Unknown ids return null.
	 */
	String getProductName(String productId) {
		for(int i = 0; i < GOLDSERVICE_MAX; ++i) {
			if(productId.equals(LbInAppPurchaseConstants.NRS_GOLDSERVICE_PRODUCT_IDS[i])) {
				return String.format("%s %s", getResources().getString(R.string.InAppPurchase_GoldService),  getResources().getString(GOLDSERVICE_TITLE_KEYS[i]));
			}
		}
		for(int i = 0; i < SHARESERVICE_MAX; ++i) {
			if(productId.equals(LbInAppPurchaseConstants.NRS_SHARESERVICE_EXTENTION_PRODUCT_IDS[i])) {
				return String.format("%s %s", getResources().getString(R.string.InAppPurchase_ShareService_Extention),  getResources().getString(SHARESERVICE_TITLE_KEYS[i]));
			}
		}
		return null;
	}
	

	/**
	 * マゼックの購入状況をチェックする
	 */
	void checkPurchaseMazec() {
		// Refreshed first, because checkPurchaseMazec below shows a row as purchased when the
		// all-languages pack is owned.
		m_purchased_allLanguages = LbInAppPurchaseUtils.isPurchaseProduct(LbInAppPurchaseConstants.PRODUCTID_MAZEC_ADDON_ALL);
		for (NotifyAddonStorePurchaseItemViewForMazec view : m_mazecProductList) {
			String productId = view.getProductId();
			if (LbInAppPurchaseUtils.isMazecProduct(productId)) {
				checkPurchaseMazec(productId, view);
			}
		}
	}
	void checkPurchaseMazec(String productId, NotifyAddonStorePurchaseItemViewForMazec view) {
		if (productId == null || view == null) return;
		
		// Owning this pack or the all-languages pack hides the cart icon and purchase button and
		// shows the purchased text instead of a price.
		if (LbInAppPurchaseUtils.isPurchaseProduct(productId) || m_purchased_allLanguages) {
			view.getCartIcon().setVisibility(View.GONE);
			view.getPriceView().setText(R.string.InAppPurchase_Purchased);
			view.getButtonPurchase().setVisibility(View.GONE);
		}
		else {
			// Unowned rows keep the purchase button visible. The button is enabled only when a
			// price is known; without one, the price and cart are hidden.
			view.getButtonPurchase().setVisibility(View.VISIBLE);
			String price = m_priceDic.get(productId);
			if (price != null) {
				view.getPriceView().setText(price);
				view.getPriceView().setVisibility(View.VISIBLE);
				view.getCartIcon().setVisibility(View.VISIBLE);
				view.getButtonPurchase().setEnabled(true);
			}
			else {
				view.getCartIcon().setVisibility(View.GONE);
				view.getPriceView().setVisibility(View.GONE);
			}
		}
		view.getLayout().invalidate();
	}

	
	/**
	 * 購入ボタンが押下された時の処理
	 * @param view 対象ビューObject
	 */
	private void onPurchaseBtnClick(NotifyAddonStorePurchaseItemViewForMazec view) {
		// Only a return value of 1 is handled right away, with the already-purchased message.
		String productId = view.getProductId();
		if (LbInAppPurchaseManager.getInstance().purchaseProduct(productId,
				new LbInAppPurchaseManager.OnPurchaseSucceededListener(){
					@Override
					public void onPurchaseSucceeded(LbIabResult result, LbPurchaseInfo info) {
						// The bought id comes from the purchase info rather than the clicked row.
						// It is removed from the trial list and recorded as purchased, and the
						// message's button triggers a dictionary update check.
						String productId = info.getSku();
		        		NtTrialManager.getInstance().removeTryingProduct(productId);
		        		LbInAppPurchaseUtils.purchasedProduct(productId);
		        		LbInAppPurchaseUtils.showPurchasedMessage(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 購入後に辞書の更新を確認する
								NtMazecImsManager.dictionaryUpdateCheckOnPurchaseOperation();
							}
						});
		        		
		        		// Re-running the price query re-applies checkPurchaseMazec to every row
		        		// after purchasedProduct has recorded the new purchase.
		        		getProductPriceAsync();
	        		}
				}) == 1)
		{
			LbInAppPurchaseUtils.showAlreadyPurchasedMessage();
		}		
	}
	
	// 日本語のときは日本語を先頭にするための判定
	private boolean isLangJapanese() {
		// Compares the current locale with NtLocale.ja to choose the Japanese-first row order.
		return NtLocaleUtils.getCurrentLocale().equals(NtLocale.ja);
	}
}
