/*
 * Builds a modal add-on store dialog with one purchase row for each gold-service and
 * share-extension product id, plus a fixed mazec panel, and can scroll to a section chosen by
 * setJumpTo. Creating the dialog starts two async jobs. A price query fills each row's price and
 * cart icon. A user-info sync first resets the rows through StoreViewResetRunnable, then refills
 * the plan labels and re-enables buttons through UserInfoSyncCallBack and UserInfoSyncRunnable. A
 * license purchase click runs at once only after a sync has set m_syncUserInfo; otherwise its
 * product id is parked until the next sync result, and each successful license purchase starts
 * another sync.
 */
package com.zenvitec.ui.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitec.cm.CmLog;
import com.zenvitec.cm.CmTaskManager;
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
import com.zenvitec.nt.notify.NtSysInfoManager;
import com.zenvitec.ui.common.UiButton;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * <p>アドオンストア画面表示</p>
 */
public class NotifyAddonStore extends UiDialog implements AddonStoreView {

	/**
	 * getProductName loops up to GOLDSERVICE_MAX and SHARESERVICE_MAX over the product id arrays,
	 * so each id array needs at least that many entries, and each title key must sit at the same
	 * position as its product id.
	 */
	static final int	GOLDSERVICE_MAX = 2;
	static final int	[] GOLDSERVICE_TITLE_KEYS = 
	{
		R.string.InAppPurchase_GoldService_Base1_1Month,
		R.string.InAppPurchase_GoldService_Base1_12Month,
	};
	
	static final int	SHARESERVICE_MAX = 13;
	static final int	[] SHARESERVICE_TITLE_KEYS = 
	{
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
		R.string.InAppPurchase_ShareService_Extention_Type2_12Month,
	};
	
	TextView	m_courseLabel;		/* course text at addon status */
	TextView	m_termLabel;		/* term text at addon status */
	TextView	m_capacityLabel;	/* capacity text at addon status */
	TextView	m_licenseText;		/* license text at addon status */

	/**
	 * Product ids in row order, gold ids first, then share-extension ids; this list is what the
	 * price query in getProductPriceAsync asks for.
	 */
	protected ArrayList<String> m_productList;
	/**
	 * One row view per id in m_productList, in the same order; it stays null until onCreateDialog,
	 * which is why the callbacks check it.
	 */
	protected ArrayList<NotifyAddonStorePurchaseItemViewForGoldService> m_goldServiceProductList = null; 
	
	/**
	 * Set true only by updateUserInfo after a successful sync, and set false by every
	 * updateUserAndSystemInfoView call; while false, a license purchase click waits for the next
	 * sync instead of buying.
	 */
	boolean		m_syncUserInfo = false;
	NsCollaboLicenseMessageMagic	m_messageMagic;
	/**
	 * Holds a single pending product id: a second click before the sync result overwrites it, and
	 * UserInfoSyncRunnable clears it after every sync result, including failed ones, so a failed
	 * sync drops the pending purchase.
	 */
	String		m_productIdAfterSyncUserInfo;
	//jump target when opening the dialog
	public final static int		JUMPTO_NONE		= 0;
	public final static int		JUMPTO_MAZEC	= 1;
	public final static int		JUMPTO_GOLDSERVICE	= 2;
	/**
	 * Read only inside onCreateDialog, so setJumpTo must be called before the dialog is created;
	 * it is set back to JUMPTO_NONE once the scroll has run, and only JUMPTO_MAZEC selects a
	 * target here.
	 */
	int			m_jumpTo = NotifyAddonStore.JUMPTO_NONE;

	public void setJumpTo( int jumpTo ) {
		m_jumpTo = jumpTo;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// setup dialog view and title
		mViewId		= R.layout.dialog_addon_store;
		mTitleId	= R.string.Menu_AddonStore;
		mDone	= false;
		mCancel	= false;
		mBack	= false;
		mClose	= true;
		Dialog dlg = super.onCreateDialog(savedInstanceState);
		setModal(true);
		
		m_productList = new ArrayList<String>();
		m_courseLabel	= (TextView)dlg.findViewById( R.id.label_course );
		m_termLabel		= (TextView)dlg.findViewById( R.id.label_term );
		m_capacityLabel	= (TextView)dlg.findViewById( R.id.label_capacity );
		
		// gold-service and share-extension rows
		LinearLayout	goldList = (LinearLayout)dlg.findViewById( R.id.goldservice_list );
		m_goldServiceProductList = new ArrayList<NotifyAddonStorePurchaseItemViewForGoldService>();
		// Gold ids come first, then share-extension ids; each id gets an inflated row, a click
		// listener and an entry in both lists, which keeps m_goldServiceProductList and
		// m_productList index-aligned.
		ArrayList<String>	licenseIds = new ArrayList<String>( Arrays.asList(LbInAppPurchaseConstants.NRS_GOLDSERVICE_PRODUCT_IDS) );
		licenseIds.addAll( Arrays.asList(LbInAppPurchaseConstants.NRS_SHARESERVICE_EXTENTION_PRODUCT_IDS) );
		for( String productId : licenseIds ) {
			// Inflated with attachToRoot false and then added explicitly, so the row gets
			// goldList's layout params and is attached only once.
			LinearLayout	layout = (LinearLayout)getActivity().getLayoutInflater().inflate( R.layout.addon_store_goldservice_item, goldList, false );
			goldList.addView( layout );
			final NotifyAddonStorePurchaseItemViewForGoldService	item = new NotifyAddonStorePurchaseItemViewForGoldService( layout, productId, getProductName(productId) );
			item.getButtonPurchase().setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onLicensePurchaseBtnClick( item );
				}
			} );
			m_goldServiceProductList.add( item );
			m_productList.add( productId );
		}
		
		View jumpToView = null;

		//ジャンプ先を設定する処理
		View	productMazec	= dlg.findViewById( R.id.product_mazec );
		
		//textimage
		ImageView	imageMazec2	= (ImageView)dlg.findViewById( R.id.image_mazec2 );
		ImageView	imageMazec2en	= (ImageView)dlg.findViewById( R.id.image_mazec2en );
		
		// Non-Japanese locales show the English mazec image and hide the Japanese one; if either
		// image is missing from the layout, neither is changed.
		if( !NtLocaleUtils.getCurrentLocale().equals( NtLocale.ja ) ) {
			if( imageMazec2 != null && imageMazec2en != null ) {
				imageMazec2.setVisibility( View.GONE );
				imageMazec2en.setVisibility( View.VISIBLE );
			}
		}
		else {
			if( imageMazec2 != null && imageMazec2en != null ) {
				imageMazec2.setVisibility( View.VISIBLE );
				imageMazec2en.setVisibility( View.GONE );
			}
		}
		
		
		productMazec.setVisibility( View.VISIBLE );
		if( m_jumpTo == NotifyAddonStore.JUMPTO_MAZEC ) {
			jumpToView = productMazec;
		}
		FrameLayout	viewMazec = (FrameLayout)dlg.findViewById(R.id.layout_mazec);
		final   ProductTitleView   vcMazec = new ProductTitleView(viewMazec);
		// The mazec panel keeps only its store-link button visible; its cart icon and purchase
		// button are hidden, although setMazecButtonListeners still attaches listeners to both.
		vcMazec.getCartIcon().setVisibility( View.GONE );
		vcMazec.getButtonPurchase().setVisibility( View.GONE );
		setMazecButtonListeners( vcMazec );
		
		//リストアボタンを非表示にする
		UiButton restorebtn = (UiButton) dlg.findViewById(R.id.button_restore);
		restorebtn.setVisibility(View.GONE);
		
		// Clears the view and the sync flag and starts a user-info sync, so the first purchase
		// click waits for it before buying.
		updateUserAndSystemInfoView( true );
		
		// The price query runs alongside the sync, and rows keep an empty price until it succeeds.
		getProductPriceAsync();
		
		final View targetView = jumpToView;
		//ジャンプ先までスクロールする
		final View scrollView = dlg.findViewById(R.id.dialog_scrollview);
		// Going through a background task and back to an async UI post delays the scroll until
		// after dialog creation returns, so getTop is read on the shown view; no scroll is
		// scheduled unless both views exist.
		if( scrollView != null && targetView != null  ) {
			final CmTaskManager cm = CmTaskManager.getInstance();
			cm.requestRunOnBackground(new Runnable(){
				@Override
				public void run() {
					cm.safeRunOnUIThreadAsync(new Runnable(){
						@Override
						public void run() {
							int y = targetView.getTop();
							scrollView.scrollTo( 0, y );
							m_jumpTo = NotifyAddonStore.JUMPTO_NONE;
						}
					});
				}
			});
		}

		return dlg;
	}
	
	/**
	 *  帯文を取得する
	 */
	private void getCaptionAndComment(Dialog dlg, int idSrc, int idCaption, int idComment) {
		// get comment text
		String src = this.getResources().getString(idSrc);
		// Splits the string at its first newline. The caption drops one character at each end of
		// the text before the newline, and the comment is everything after it; for example,
		// "[Cap]\nBody" has its newline at 5, so the caption is substring(1,4) = "Cap" and the
		// comment is "Body". With no newline, or with the newline at index 0 or 1, both views are
		// left untouched.
		if( src != null ) {
			int posReturn = src.indexOf('\n');
			if( posReturn >= 2 && src.length() >= posReturn + 1 ) {
				// caption
				TextView caption = (TextView)dlg.findViewById(idCaption);
				if( caption != null ) {
					caption.setText(src.substring(1,posReturn-1));
				}
				// comment
				TextView comment = (TextView)dlg.findViewById(idComment);
				if( comment != null ) {
					comment.setText(src.substring(posReturn+1,src.length()));
				}
			}
		}
	}
	
	/**
	 *  商品価格の更新
	 */
	protected void getProductPriceAsync()
	{
		// Starts the purchase manager with m_productList. On success, each row whose formatted
		// price is known gets the price text and a visible cart icon, and rows with no price stay
		// blank; a blank price later makes purchaseLicenseProductExec skip the simulation dialog.
		final LbInAppPurchaseManager	manager = LbInAppPurchaseManager.getInstance();
		manager.init( new LbInAppPurchaseManager.QueryInventorySucceededListener() {
			@Override
			public void onQueryInventorySucceeded( LbIabResult result, LbInventory licenseinfo ) {
				if( m_goldServiceProductList != null ) {
    				for( NotifyAddonStorePurchaseItemViewForGoldService vc : m_goldServiceProductList ) {
    					String   price = manager.getProductFormattedPrice( vc.getProductId() );
   						if( price != null ) {
    						vc.getPriceView().setText( price );
    						vc.getCartIcon().setVisibility( View.VISIBLE );
    					}
    				}
				}
			}

		}, m_productList );
	}

	/**
	 * Fills the plan, expiry and disk-usage labels from the stored user info and re-enables rows
	 * that StoreViewResetRunnable disabled. Of the share rows hidden by the reset, only the one
	 * whose id canPurchaseShareExtentionTermProductId returns is shown again. If no settings
	 * exist, nothing changes and m_syncUserInfo stays false.
	 */
	final void updateUserInfo()
	{
		CsDCUserInfoSettings	settings = CsDCUserInfoSettings.getInstanceFromSystemSettings();
		if( settings != null ) {
			CsDCUserInfo	userInfo = settings.getUserInfo();
			m_courseLabel.setText(userInfo.dcPlanName);
			m_termLabel.setText(userInfo.expireDateStr);
			m_capacityLabel.setText(userInfo.userUsageDiskSpace);
				
			if( m_goldServiceProductList != null )
			{
				String	dispShareExtTermProductId = LbInAppPurchaseUtils.canPurchaseShareExtentionTermProductId(userInfo.remainingMonths);
				for( NotifyAddonStorePurchaseItemViewForGoldService productItem : m_goldServiceProductList ) {
					String  productId = productItem.getProductId();
					if( LbInAppPurchaseUtils.isGoldServiceProductId(productId) )
					{
						if ( userInfo.remainingMonths < 1 ) {
							//残り日数が1ヶ月以上ある場合は、ボタンを押せないようにする
							productItem.getButtonPurchase().setEnabled( true );
						}
					}
					else if( LbInAppPurchaseUtils.isShareServiceExtentionProductId(productId) )
					{
						// With remainingMonths -1, the gold buttons are enabled by the branch
						// above but every share button stays disabled; with 0, both kinds are
						// enabled; with 3, the gold buttons stay disabled and the share buttons
						// are enabled.
						if ( userInfo.remainingMonths >= 0 ) {	//remainingMonthsに-1(無効値が来た場合を考慮)
							//シェアサービスの連続期間分（同月含む）を買い続ける場合とそれ以外
							productItem.getButtonPurchase().setEnabled( true );
							if( dispShareExtTermProductId != null && dispShareExtTermProductId.equals(productId) ) {
								productItem.getLayout().setVisibility( View.VISIBLE );	//非表示のものを表示
							}
						}
					}
				}
			}

			// update sync flag
			m_syncUserInfo = true;
		}
	}
	
	@Override
	public void updateStoreView() {
		updateUserAndSystemInfoView();
	}
	
	public void updateUserAndSystemInfoView() {
		updateUserAndSystemInfoView( true );
	}
	
	/**
	 * Drops the sync flag, clears the view and starts a user-info sync; the argument is not read.
	 * Purchase clicks until the sync result store their product id and wait for it.
	 */
	void updateUserAndSystemInfoView( boolean indispensable )
	{
		m_syncUserInfo = false;
		// The reset touches views, so it is posted to the UI thread; the sync result comes back
		// through UserInfoSyncCallBack.
		CmTaskManager.getInstance().safeRunOnUIThread( new StoreViewResetRunnable(this) );
		new CsCloudServiceExecutor().syncUserInfo( new UserInfoSyncCallBack(this) );
	}
	
	//purchaseボタンの処理
	private void	onLicensePurchaseBtnClick( NotifyAddonStorePurchaseItemViewForGoldService item )
	{
		// An offline click only shows a message: nothing is bought and no product id is parked.
		if( !LbInAppPurchaseUtils.isNetworkAvailable() ) {
			LbInAppPurchaseUtils.showOfflineMessage();
		}
		else {
			String  productId = item.getProductId();
			if( m_syncUserInfo ) {
				purchaseLicenseProductExec( productId );
			}
			else {
				m_productIdAfterSyncUserInfo = productId;
				updateUserAndSystemInfoView( true );
			}
		}
	}
	
	/**
	 * Looks up the row for productId and, when its price text is non-empty, shows the simulation
	 * dialog with afterAction as its completion; with no price or no matching name, afterAction
	 * runs at once with isCancelled false. afterAction starts the purchase unless cancelled.
	 */
	final void purchaseLicenseProductExec( final String productId )
	{
		// purchase action
		INsCollaboAction afterAction = new INsCollaboAction() {
			@Override
			public void action( final boolean isCancelled) {
				if( !isCancelled ) {
					LbInAppPurchaseManager	manager = LbInAppPurchaseManager.getInstance();
					int result = manager.purchaseProduct( productId, new LbInAppPurchaseManager.OnPurchaseSucceededListener() {
						@Override
						public void onPurchaseSucceeded( LbIabResult result, LbPurchaseInfo info ) {
							// A successful purchase starts a full resync, which disables the rows
							// again until the new user info arrives, and then shows the purchased
							// message.
							CmTaskManager.getInstance().safeRunOnUIThread( new Runnable() {
								@Override
								public void run() {
									updateUserAndSystemInfoView();
									LbInAppPurchaseUtils.showPurchasedMessage();
								}
							} );
						}
					} );
					//既に課金済みの場合は警告通知を出す
					if( result == 1 ) {
						LbInAppPurchaseUtils.showAlreadyPurchasedMessage();
					}
				}
			}
		};
		
		// get product name
		TextView	cartLabel = null;
		if( m_goldServiceProductList != null ) {
			for( NotifyAddonStorePurchaseItemViewForGoldService item : m_goldServiceProductList ) {
				// The loop does not break, so if an id appears twice the last matching row's price
				// view is used.
				if( productId.equals(item.getProductId() ) ) {
					cartLabel = item.getPriceView();
				}
			}
		}
		String  productName = null;
		if( cartLabel != null && cartLabel.getText().length() > 0 ) {	//価格が無い場合はnullとする
			productName = getProductName( productId );
		}
		
		if( productName != null ) {
			final NsCollaboServiceSimulationDialog	dlg = new NsCollaboServiceSimulationDialog();
			dlg.m_productId   = productId;
			dlg.m_productName = productName;
			dlg.m_action      = afterAction;
			dlg.setHideParentDialog( false );
			dlg.setCentering( true );
			dlg.show( getFragmentManager(), "NsCollaboServiceSimulationDialog" );
		}
		else {
			afterAction.action( false );
		}
	}

	/**
	 * Searches the gold ids, then the share-extension ids, and joins the service title and the
	 * matching term title with a space; for example, the second gold id gives the gold-service
	 * title followed by the 12-month title. Returns null for any id found in neither array.
	 */
	String getProductName( String productId )
	{
		for (int index=0; index<NotifyAddonStore.GOLDSERVICE_MAX; index++) {
			if( productId.equals(LbInAppPurchaseConstants.NRS_GOLDSERVICE_PRODUCT_IDS[index]) ) {
				return String.format("%s %s", getResources().getString(R.string.InAppPurchase_GoldService), getResources().getString(NotifyAddonStore.GOLDSERVICE_TITLE_KEYS[index]));
			}
		}
		for (int index=0; index<NotifyAddonStore.SHARESERVICE_MAX; index++) {
			if( productId.equals(LbInAppPurchaseConstants.NRS_SHARESERVICE_EXTENTION_PRODUCT_IDS[index]) ) {
				return String.format("%s %s", getResources().getString(R.string.InAppPurchase_ShareService_Extention), getResources().getString(NotifyAddonStore.SHARESERVICE_TITLE_KEYS[index]));
			}
		}

		return null;
	}
	
	/**
	 * mazecのボタンリスナーを設定する
	 */
	private void setMazecButtonListeners( final ProductTitleView view )
	{
		// StoreDeepLink button listener
		if ( view.getButtonToGooglePlay() != null ) {
			view.getButtonToGooglePlay().setOnClickListener( new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					onJumpMazecStoreClick( view );
				}
			} );
		}
		
		// Purchase button listener
		if ( view.getButtonPurchase() != null ) {
			view.getButtonPurchase().setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onPurchaseBtnClick( view );
				}
			} );
		}
	}
	
	private void onPurchaseBtnClick(final ProductTitleView   view)
	{
		String  productId = view.getProductId();
		LbInAppPurchaseManager	manager = LbInAppPurchaseManager.getInstance();
		// On success this records the purchased sku and its purchase time, shows a message and
		// reruns the price query; unlike the license path, it does not resync user info.
		int result = manager.purchaseProduct( productId, new LbInAppPurchaseManager.OnPurchaseSucceededListener() {
			@Override
			public void onPurchaseSucceeded(LbIabResult result, LbPurchaseInfo info)
			{
				String receivedProductId = info.getSku();
				LbInAppPurchaseUtils.purchasedProduct( receivedProductId );
				LbInAppPurchaseUtils.savePurchaseDate( receivedProductId, info.getPurchaseTime() );
				LbInAppPurchaseUtils.showPurchasedMessage();
				//price更新
				getProductPriceAsync();
			}
		} );
		//既に課金済みの場合は警告通知を出す
		if( result == 1 ) {
			LbInAppPurchaseUtils.showAlreadyPurchasedMessage();
		}
	}

	private void onJumpMazecStoreClick( final ProductTitleView   view )
	{
		// The store URL comes from system info data and falls back to a bundled default when that
		// is null or empty; any exception from starting the activity, such as no app handling the
		// URL, is logged instead of thrown.
		String	url = NtSysInfoManager.GetStringData("googleplay_mazec2");
		if( url == null || url.length() == 0 ) {
			url = this.getResources().getString(R.string.AddOnStore_DefaultUrl_Mazec2);
		}
		try {
		    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
		    this.startActivity(intent);
		} catch (Exception ex) {
			CmLog.error(ex, "[NotifyAddonStore] StartActivity Failed.");
		}
	}
}
