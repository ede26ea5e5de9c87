/*
 * Main screen where the user picks a target app and a network profile, then toggles a local VPN
 * service that uses that profile. onCreate starts a login report and a minimum-version check on
 * background threads, then builds the toolbar, app picker, start/stop button and profile list.
 * Applying a profile copies its integer parameters into the shared NetworkConfig by reflection and
 * records it with NetConfigChange, while FWService is told of profile changes. VPN status changes
 * arrive through the LocalVpnService listener, which updates the button, opens the target app and
 * starts or stops FWService.
 */
package com.tencent.qnet.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.irene.algui.AlguiLoading;
import com.tencent.qnet.R;
import com.tencent.qnet.common.SystemUtil;
import com.tencent.qnet.core.LocalVpnService;
import com.tencent.qnet.global.GlobalSettings;
import com.tencent.qnet.global.QnetApplication;
import com.tencent.qnet.global.QnetGlobalDefine;
import com.tencent.qnet.global.ServerHelper;
import com.tencent.qnet.net.NetConfigChange;
import com.tencent.qnet.net.NetProfile;
import com.tencent.qnet.net.NetworkConfig;
import com.tencent.qnet.profile.ProposalManager;
import com.tencent.qnet.ui.float_window.FWService;
import com.tencent.qnet.ui.login.LoginActivity;
import com.tencent.qnet.ui.login.manager.LoginManager;
import com.tencent.qnet.ui.profile.NetEditActivity;
import com.tencent.qnet.ui.profile.NetProfileAdapter;
import com.tencent.qnet.ui.profile.NetProfileItem;
import com.tencent.qnet.ui.settings.SettingsActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MainActivity extends AppCompatActivity implements LocalVpnService.onStatusChangedListener {
	/**
	 * Holds the most recently constructed instance, set in the constructor and read through
	 * getMainActivity.
	 */
	private static MainActivity mainActivity;
	/**
	 * Request code for the VPN consent screen; onActivityResult starts the service only when it
	 * returns RESULT_OK.
	 */
	private static final int START_VPN_SERVICE_REQUEST_CODE = 2017;
	private Button mButtonTest;
	/**
	 * Intended state of the start/stop button; onButtonTestClicked flips it and acts only when it
	 * then differs from LocalVpnService.IsRunning.
	 */
	private boolean mIsRunning;
	private Menu m_menu;

	ListView m_profileListView;
	/**
	 * Profile that is highlighted and applied to NetworkConfig; while it is null, starting the VPN
	 * is refused with a dialog.
	 */
	private NetProfileItem m_currentSelectedProfile;
	private List<NetProfile> profileList;
	/**
	 * ID returned by the profile editor; updateProfileSelected re-applies the config when the
	 * selected profile has this ID.
	 */
	private String m_currentEditID;
	/**
	 * Built by initSyncHandler; arg1 carries a QnetMessageType ordinal and obj an optional message
	 * text.
	 */
	public Handler m_profile_sync_handler;

	public static MainActivity getMainActivity(){
		return mainActivity;
	}
	/**
	 * Records this instance in the static field at construction, before onCreate runs.
	 */
	public MainActivity(){
		mainActivity = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AlguiLoading.start(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The version name is stored first, and initLogin only starts background work; initUI must
		// follow setContentView because most of its steps look up views.
		initGlobalSettings();
		initLogin();
		initUI();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Three request codes are handled: VPN consent, the AppManager picker started with 2081,
		// and the profile editor started with 2343.
		switch (requestCode){
			case START_VPN_SERVICE_REQUEST_CODE:
				if (resultCode == Activity.RESULT_OK) {
					startVPNService();
				} else {
					// Consent denied: the button returns to its start label and mIsRunning to
					// false.
					setButtonTextStatus(false);
				}
				break;
			case 2081:
				if (resultCode == Activity.RESULT_OK){
					data.getStringExtra("ProxyProgram");
					// Redraws the label and icon from AppProxyManager, which holds the chosen app.
					updateTestProgramUI();
				}
				break;
			case 2343:	// edit profile returned
				if (resultCode == Activity.RESULT_OK){
					// Only an OK result refreshes; a cancelled edit leaves the list as it was.
					onEditActivityReturn(data);
				}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		m_menu = menu;
		// The logout item shows the menu_logout text with the user name in parentheses, built with
		// the format %s(%s).
		menu.findItem(R.id.menu_login_out).setTitle(String.
				format("%s(%s)",getResources().getString(R.string.menu_logout), GlobalSettings.getInstance().getUserName()));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.menu_quit) {
			// Stopping is requested by clearing the static flag before the task is closed.
			if (LocalVpnService.IsRunning)
				LocalVpnService.IsRunning = false;
			finishAndRemoveTask();
			return true;
		}else if (id == R.id.menu_settings) {
			Intent settings = new Intent(this, SettingsActivity.class);
			startActivity(settings);
			return true;
		} else if (id == R.id.menu_login_out) {
			// Logging out while the VPN runs is refused with a message whose OK button only
			// dismisses it.
			if (true == LocalVpnService.IsRunning){
				AlertDialog confirmDialog = new AlertDialog.Builder(this)
						.setMessage(getResources().getString(R.string.menu_logout_tips))
						.setPositiveButton(getResources().getString(R.string.dialog_btn_OK), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create();
				confirmDialog.show();
			}else{
				// The session and loaded profiles are cleared before the login screen opens, and
				// finish keeps back from returning here.
				LoginManager.logOut(this);
				ProposalManager.GetInstance().Clear();
				Intent iLogin = new Intent();
				iLogin.setClass(this, LoginActivity.class);
				startActivity(iLogin);
				finish();
			}
		}

		// The logout branch falls through to the superclass handler, whose result is returned;
		// quit and settings return true above.
		return super.onOptionsItemSelected(item);
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void onLogReceived(String logString) {
	}
	
	@Override
	public void onStatusChanged(String status, Boolean isRunning) {
		// Keeps the button label in step with the service before showing the status text.
		UpdateVPNStatusChanged(isRunning);
		onLogReceived(status);
		Toast.makeText(this, status, Toast.LENGTH_SHORT).show();
		if(isRunning)
		{
			// Once the VPN is running, the chosen app is opened through its launcher intent.
			Intent launchMT = getPackageManager().getLaunchIntentForPackage(AppProxyManager.Instance.getProxyApp().getPkgName());
			// An app with no launcher activity, or uninstalled since it was chosen, is not launched.
			if (launchMT != null)
				startActivity(launchMT);
            // The floating window service runs alongside the VPN; the else branch stops it when
            // the VPN stops.
            startService(new Intent(this, FWService.class));
		}
		else {
            // Only an instance that FWService has registered is stopped.
            if (FWService.getInstance() != null)
                FWService.getInstance().stopSelf();
		}
	}

	private void UpdateVPNStatusChanged(boolean isRunning) {
		setButtonTextStatus(isRunning);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Pairs with addOnStatusChangedListener in initService, so status callbacks stop reaching
		// this activity.
		LocalVpnService.removeOnStatusChangedListener(this);
		super.onDestroy();
	}

	private void onEditActivityReturn(Intent data){
		// The editor returns the profile ID under "ID"; storing it lets updateProfileSelected
		// re-apply that profile's edited values.
		Bundle bundles = data.getExtras();
		m_currentEditID = bundles.getString("ID");
		refreshNetProfilesList();
	}

	// when net config changed, this method will invoke.
	private void onNetConfigChanged(boolean notifyFloatWindow){
		// The config is copied even when the VPN is stopped, so the next start uses it.
		// notifyFloatWindow only controls whether the floating window is notified.
		UpdateNetworkConfig();
		if (LocalVpnService.IsRunning) {
			// Profile activated!
			String prefix = getResources().getString(R.string.toast_net_config_activated);
			// For a profile named "3G" the toast reads "[3G] " followed by the activated text.
			Toast.makeText(this, String.format("[%s] %s", m_currentSelectedProfile.getProfile().Name,prefix), Toast.LENGTH_SHORT).show();
		}

		// List clicks pass true; profileChangedByFW lets the caller pass false, so the floating
		// window is not told of a change it may have made itself.
		if (FWService.getInstance() != null && notifyFloatWindow) {
			FWService.getInstance().onProfileChanged();
		}

	}

	private void updateTestProgramUI() {
		ImageView imageView = (ImageView)findViewById(R.id.imageViewPkg);
		TextView textView = (TextView)findViewById(R.id.textViewPkg);
		// Null until an app is picked, in which case the default icon and the prompt text are
		// shown.
		AppInfo testApp = AppProxyManager.Instance.getProxyApp();
		if (testApp != null){
			String format = "%s >";
			textView.setText(String.format(format, testApp.getAppLabel()));
			// With no cached icon, it is loaded from PackageManager by package name; if the
			// package is not found the error is printed and the previous image stays.
			if (testApp.getAppIcon() == null) {
				try {
					ApplicationInfo appInfo= getPackageManager().getApplicationInfo(testApp.getPkgName(), 0);
					Drawable drawable = getPackageManager().getApplicationIcon(appInfo);
					imageView.setImageDrawable(drawable);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

			} else {
				imageView.setImageDrawable(testApp.getAppIcon());
			}
		} else {
			imageView.setImageDrawable(getResources().getDrawable(android.R.drawable.sym_def_app_icon, null));
			String format = "%s >";
			textView.setText(String.format(format, getResources().getString(R.string.lable_click_select_progress)));
		}
	}

	private void initUI() {
		// The status listener is registered last, after the button exists, because status
		// callbacks call setButtonTextStatus on mButtonTest.
		initReleaseMode();
		initSyncHandler();
		initToolbar();

		initAppManager();
		initButtonTest();
		initNetTemplateUI();
		initService();
	}

	private void initReleaseMode(){
		QnetApplication app = ((QnetApplication)getApplication());
		// Non-release builds get "[test]" appended to the toolbar title in red, so a title T
		// becomes T[test].
		if (!app.ReleaseMode()){
			TextView title = (TextView)findViewById(R.id.toolbar_title);
			String str = title.getText() + "[test]";
			title.setText(str);
			title.setTextColor(Color.RED);
		}
	}

	private void initService() {
		LocalVpnService.addOnStatusChangedListener(this);
	}
	
	private void initSyncHandler(){
		// Created on the UI thread during onCreate, so handleMessage runs there and may update
		// views.
		m_profile_sync_handler = new Handler(){
			@Override
			public void handleMessage(Message m){
				// Senders must put the ordinal in arg1; obj must be a String or null because of
				// the cast.
				int id = m.arg1;
				String message = (String)m.obj;
				// A loaded message rebuilds the list; a failed load shows a dialog whose button
				// closes the activity.
				if (id == QnetGlobalDefine.QnetMessageType.MS_NET_PROPOSAL_LOADED.ordinal()){
					refreshNetProfilesList();
				}else if(id == QnetGlobalDefine.QnetMessageType.MS_NET_PROPOSAL_LOAD_FAILED.ordinal()){
					showNormalDialog(message);
				}
			}
		};
	}

	private void showNormalDialog(String message){
		String title = getResources().getString(R.string.profileDownLoadTitle);
        String showMessage;
		/*normal dialog*/
        AlertDialog.Builder normalDialog=new AlertDialog.Builder(this);
        normalDialog.setTitle(title);
		// Only a timeout response gets its own text; an undefined response, any other text or null
		// all get the HTTP error text.
		if(message != null && message.trim().equals(QnetGlobalDefine.QNET_HTTP_RESP_TYPE.HTTP_RESP_TIMEOUT.toString()))
		    showMessage = getResources().getString(R.string.profileDownLoadTimeOutTips);
		else if(message != null && message.trim().equals(QnetGlobalDefine.QNET_HTTP_RESP_TYPE.HTTP_RESP_UNDEFINED.toString()))
		    showMessage = getResources().getString(R.string.profileDownLoadHttpErrorTips);
		else
		    showMessage = getResources().getString(R.string.profileDownLoadHttpErrorTips);
		normalDialog.setMessage(showMessage);
        // Confirming finishes the activity and removes its task, so a failed profile download ends
        // the session.
        normalDialog.setPositiveButton(getResources().getString(R.string.versionUpdateConfirm), new FinishActivityClickListener(this));
        normalDialog.show();
    }
	
	
	
	private void initButtonTest(){
		mButtonTest = (Button)findViewById(R.id.buttonTest);
		mButtonTest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonTestClicked();
			}
		});
		// The initial label follows the service's static flag, so a VPN that is already running
		// shows the stop text.
		setButtonTextStatus(LocalVpnService.IsRunning);
	}
	
	private void initAppManager() {
		AppProxyManager manager = new AppProxyManager(this);
		updateTestProgramUI();
		findViewById(R.id.layout_process).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Changing the target app is blocked while the VPN runs; otherwise the picker
				// opens with request code 2081.
				if (LocalVpnService.IsRunning){
					AlertDialog confirmDialog = new AlertDialog.Builder(MainActivity.this)
							.setMessage(getResources().getString(R.string.msg_vpn_is_running))
							.setPositiveButton(v.getResources().getString(R.string.dialog_btn_OK), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								}
							}).create();
					confirmDialog.show();
				} else {
					Intent i = new Intent(MainActivity.this, AppManager.class);
					startActivityForResult(i, 2081);
				}
			}
		});
	}

	private void initToolbar() {
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// The title is shown by the toolbar_title view instead, which initReleaseMode may mark.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
	}
	
	private void setButtonTextStatus(boolean isRunning){
		// Stores the state as well as the label, since onButtonTestClicked toggles mIsRunning
		// starting from this value.
		mIsRunning = isRunning;
		if (mIsRunning)
			mButtonTest.setText(getResources().getString(R.string.button_stop_test));
		else
			mButtonTest.setText(getResources().getString(R.string.button_start_test));
	}

	@RequiresApi(api = Build.VERSION_CODES.KITKAT)
	private static boolean checkOps(Context context) {
		try {
			Object appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE);
			if (appOpsManager == null) {
				return false;
			}
			Class[] parameterTypes = new Class[3];
			parameterTypes[0] = Integer.TYPE;
			parameterTypes[1] = Integer.TYPE;
			parameterTypes[2] = String.class;
			Method method = appOpsManager.getClass().getMethod("checkOp", parameterTypes);
			if (method == null) {
				return false;
			}
			Object[] arguments = new Object[3];
			arguments[0] = Integer.valueOf(24);
			// Outside a binder call, Binder.getCallingUid returns this process's own UID.
			arguments[1] = Integer.valueOf(Binder.getCallingUid());
			arguments[2] = context.getPackageName();
			int mode = (Integer) method.invoke(appOpsManager, arguments);
			return mode == AppOpsManager.MODE_ALLOWED;
		} catch (Exception ex) {

		}
		return false;
	}

	@SuppressLint("NewApi")
	private boolean check_overlays_privilege(){
		// On Android 6.0 and later, a missing overlay permission opens its settings screen and
		// abandons the click, so the user must press the button again after granting it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!Settings.canDrawOverlays(this)) {
				Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
				Toast.makeText(this, "需要取得权限以使用悬浮窗", Toast.LENGTH_SHORT).show();
				startActivity(intent);
				return false;
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (!checkOps(this)) {
				return true;
			}
		}
		return true;
	}

	private void onButtonTestClicked(){
		// Checks run in order: an app is chosen, a profile is selected, overlays are allowed; each
		// failure returns before mIsRunning is toggled.
		if(AppProxyManager.Instance.getProxyApp() == null) {
			AlertDialog confirmDialog = new AlertDialog.Builder(this)
					.setMessage(getResources().getString(R.string.msg_select_progress))
					.setPositiveButton(getResources().getString(R.string.dialog_btn_OK), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create();
			confirmDialog.show();
			return;
		}
		if (m_currentSelectedProfile == null){
			AlertDialog confirmDialog = new AlertDialog.Builder(this)
					.setMessage(getResources().getString(R.string.msg_select_profile))
					.setPositiveButton(getResources().getString(R.string.dialog_btn_OK), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create();
			confirmDialog.show();
			return;
		}
		if (!check_overlays_privilege()){
			return;
		}

		// The intended state is flipped first: a stopped button turns false into true, which
		// differs from IsRunning false, so a start is attempted.
		mIsRunning = !mIsRunning;
		// try to start vpn
		if(LocalVpnService.IsRunning != mIsRunning) {
			if (mIsRunning) {
				// A null intent means no consent screen is needed, so the service starts at once;
				// otherwise the consent result is handled in onActivityResult.
				Intent intent = LocalVpnService.prepare(this);
				if (intent == null) {
					startVPNService();
				} else {
					startActivityForResult(intent, START_VPN_SERVICE_REQUEST_CODE);
				}
			} else {
				// Stopping is requested by clearing the static flag, as the quit menu item does.
				LocalVpnService.IsRunning = false;
			}
		}
	}

	private void startVPNService() {
		// The selected profile is written into NetworkConfig before the service starts, so it
		// begins with those values.
		UpdateNetworkConfig();
		startService(new Intent(MainActivity.this, LocalVpnService.class));
		// report start info
		new Thread() {
            @Override
            public void run() {
				try {
					sleep(3000);
				} catch(Exception e) {
					// An interrupted sleep is logged and the report is still sent.
					Log.e(GlobalSettings.LOG_TAG, e.getMessage());
				}
				ServerHelper.reportStartInfo(m_currentSelectedProfile.getProfile().Name);
            }
        }.start();
	}

	private void UpdateNetworkConfig(){
		// update network config by proposal
		// 1. get default setting.
		// 2. check the selected config.
		// 3. update the setting.
		// 4. notify config changed.
		try {
			// With no selected profile the shared config is left unchanged.
			NetworkConfig config = NetworkConfig.Instnace();
			if(m_currentSelectedProfile != null){
				NetProfile proposal = m_currentSelectedProfile.getProfile();
                // Each name must be a public int field of NetworkConfig; for a list [A, B] with no
                // field B, getField throws after A is set, the catch prints it, and
                // setCurrentProfile is skipped.
                List<String> lst = NetProfile.getSortedList();
                for (int i = 0; i < lst.size(); i++) {
                    Field field = NetworkConfig.class.getField(lst.get(i));
                    if(null != field)
                        field.setInt(config,  proposal.getParamIntValue(lst.get(i)));
                }
				// Reached only after every listed field has been set.
				NetConfigChange.Instance.setCurrentProfile(proposal);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public NetProfileItem getCurrentSelectedProfile() {return m_currentSelectedProfile;}
	public View getCurrentSelectConfigView() {
		return m_currentSelectedProfile == null ? null : m_currentSelectedProfile.getView();
	}

	private void initNetTemplateUI(){
		m_profileListView = (ListView)findViewById(R.id.net_config_list);
		// The android.R.id.empty view is shown while the list has no items.
		m_profileListView.setEmptyView(findViewById(android.R.id.empty));
		refreshNetProfilesList();
		m_profileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				NetProfileAdapter adapter = (NetProfileAdapter)m_profileListView.getAdapter();
				NetProfileItem item = (NetProfileItem)adapter.getItem(i);
				// A click changes the selection only when nothing is selected or a different row
				// view was clicked; clicking the current row does nothing.
				if (m_currentSelectedProfile == null){
					onNetProfileChanged(item, true);
				}else if (view != m_currentSelectedProfile.getView()){
					onNetProfileChanged(item, true);
				}
			}
		});
		LinearLayout btnAddProfile = (LinearLayout)findViewById(R.id.btnAddProfile);
		btnAddProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this, NetEditActivity.class);
				// The editor gets an empty ID and Select false; its result returns with request
				// code 2343.
				i.putExtra("ID", "");
				i.putExtra("Select", false);
				startActivityForResult(i, 2343);
			}
		});
	}

	private void refreshNetProfilesList(){
		if (profileList != null)
			profileList.clear();
		profileList = ProposalManager.GetInstance().GetProposal();
		List<NetProfileItem> items = NetProfileAdapter.CovertToProfileItemList(profileList);

		// An existing adapter is reused with the new items, and setAdapter is called in both
		// cases.
		NetProfileAdapter adapter = (NetProfileAdapter)m_profileListView.getAdapter();
		if (adapter != null){
			adapter.setItems(items);
		} else {
			adapter = new NetProfileAdapter(this, items);
		}
		m_profileListView.setAdapter(adapter);
		// The floating window is told of each rebuild when FWService has a registered instance.
		if (FWService.getInstance() != null)
		    FWService.getInstance().onProfileChanged();
	}

	public void updateProfileSelected(NetProfileItem item){
		// Highlighting follows the profile's stored Selected flag: a selected item replaces
		// m_currentSelectedProfile and the previous one is dimmed, while any other item is drawn
		// as unselected.
		if (item.getProfile().Selected){
			// find selected profile and unselect it
			if (m_currentSelectedProfile != null){
				setProfileSelected(m_currentSelectedProfile.getView(), false);
			}
			m_currentSelectedProfile = item;
			setProfileSelected(m_currentSelectedProfile.getView(), true);
			// The config is re-applied only when the selected profile is the one just returned
			// from the editor, so its edited values reach NetworkConfig.
			if (m_currentEditID != null && m_currentEditID.equals(m_currentSelectedProfile.getProfile().ID)) {
				onNetConfigChanged(true);
			}
		} else {
			// not selected, show it as unselected
			setProfileSelected(item.getView(), false);
		}
	}

	private void onNetProfileChanged(NetProfileItem item, boolean notifyFloatWindow){
		if (m_currentSelectedProfile != null){
			// The old profile is saved with Selected false before the new one is saved with
			// Selected true, so the stored flag moves from one to the other.
			m_currentSelectedProfile.getProfile().Selected = false;
			ProposalManager.GetInstance().EditProposal(m_currentSelectedProfile.getProfile(),false, true);
			// unselect pre selected profile
			setProfileSelected(m_currentSelectedProfile.getView(), false);
		}
		m_currentSelectedProfile = item;
		m_currentSelectedProfile.getProfile().Selected = true;
		ProposalManager.GetInstance().EditProposal(m_currentSelectedProfile.getProfile(),false, true);
		setProfileSelected(m_currentSelectedProfile.getView(), true);
		// notify config changed
		onNetConfigChanged(notifyFloatWindow);
	}

	private void setProfileSelected(View v, boolean selected){
		// Null views are skipped, so an item without a view only changes its profile flag.
		if (v != null){
			TextView template_name = (TextView)v.findViewById(R.id.template_name);
			TextView template_desc = (TextView)v.findViewById(R.id.template_desc);
			View select_hint = v.findViewById(R.id.select_indicator);
			// Selected rows use colorPrimary for both texts and the indicator; unselected rows use
			// two gray shades and a transparent indicator.
			int activeColor = getResources().getColor(R.color.colorPrimary);
			int unactiveColor = getResources().getColor(android.R.color.tab_indicator_text);
			int unactiveColorDesc = getResources().getColor(android.R.color.darker_gray);
			int unactiveColorTrans = getResources().getColor(android.R.color.transparent);

			template_name.setTextColor(selected ? activeColor : unactiveColor);
			template_desc.setTextColor(selected ? activeColor : unactiveColorDesc);
			select_hint.setBackgroundColor(selected ? activeColor : unactiveColorTrans);
		}
	}

	/**
	 * Selects the adapter item whose profile ID equals profileId; an unknown or null ID changes
	 * nothing, and item IDs must be non-null for equals.
	 */
	public void profileChangedByFW(String profileId, boolean notifyFloatWindow) {
		NetProfileAdapter adapter = (NetProfileAdapter) m_profileListView.getAdapter();
		List<NetProfileItem> list = adapter.getItems();
		for (int i = 0; i < list.size(); ++i) {
			NetProfileItem item = list.get(i);
			if (item.getProfile().ID.equals(profileId)) {
				// The old selection is cleared on screen here, then onNetProfileChanged clears and
				// saves it again.
				if (m_currentSelectedProfile != null) {
					m_currentSelectedProfile.getProfile().Selected = false;
					setProfileSelected(m_currentSelectedProfile.getView(), false);
				}
				onNetProfileChanged(item, notifyFloatWindow);
				break;
			}
		}
	}

	private void checkVersion() {
		new Thread(){
			@Override
			public void run() {
				// Network work stays off the UI thread: the server address is resolved first, then
				// the minimum version is fetched.
				ServerHelper.QNET_SERVER_IP = ServerHelper.getIPArrFromHost();
				final int minVersion = ServerHelper.getQnetMinVersion();
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							// A minimum of zero or less counts as a failed request; with
							// minVersion 12, an installed versionCode 10 shows the update dialog,
							// while 12 or more loads profiles.
							if (minVersion > 0) {
								PackageInfo appVersion = SystemUtil.getAppVersionInfo(QnetApplication.getContext());
								int versionCode = appVersion.versionCode;
								if (minVersion > versionCode) {
									showCheckVersionDialog(getResources().getString(R.string.versionUpdateTips));
								} else {
									// Local profiles are loaded only if not loaded yet, and the
									// user name is set before the download starts.
									if (ProposalManager.GetInstance().IsProposalLoaded() == false)
										ProposalManager.GetInstance().LoadLocalProposal();
									String userName = GlobalSettings.getInstance().getUserName();
									ProposalManager.GetInstance().SetProposalUser(userName);
									ProposalManager.GetInstance().DownLoadMyProposals();
								}
							} else {
								showCheckVersionDialog(getResources().getString(R.string.versionUpdateHttpErrorTips));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}.start();
	}

	private void showCheckVersionDialog(String message) {
		AlertDialog.Builder versionDialog = new AlertDialog.Builder(this);
		versionDialog.setTitle(getResources().getString(R.string.app_name));
		versionDialog.setMessage(message);
		// Confirming either version dialog finishes the activity and removes its task.
		versionDialog.setPositiveButton(getResources().getString(R.string.versionUpdateConfirm), new FinishActivityClickListener(this));
		versionDialog.show();
	}

	private void reportLogin() {
		new Thread() {
			@Override
			public void run() {
				try {
					String userName = GlobalSettings.getInstance().getUserName();
					Date date = new Date();
					DateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
					DateFormat hourFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String lastLoginStampDay = dayFormat.format(date);
					String lastLoginStampHour = hourFormat.format(date);
					PackageInfo appVersion = SystemUtil.getAppVersionInfo(QnetApplication.getContext());
					String loginVersion = String.valueOf(appVersion.versionCode);

					String lastReportDay = GlobalSettings.getInstance().getLastLoginDate();
					// Reports only when the stored day is empty or differs from today's
					// yyyy-MM-dd; the day is saved only after a successful report, so a failed one
					// is retried on the next onCreate.
					if (lastReportDay.isEmpty() || !lastLoginStampDay.equals(lastReportDay)) {
						// report today first login
						boolean ok = ServerHelper.reportUserInfo(userName, lastLoginStampHour, loginVersion);
						if (ok) {
							GlobalSettings.getInstance().setLastLoginDate(lastLoginStampDay);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void initLogin(){
		// Both calls start background threads and return at once.
		reportLogin();
		checkVersion();
	}

	private void initGlobalSettings() {
		try {
			// On failure appVersion keeps its previous value and the error is only printed.
			GlobalSettings.getInstance().appVersion = SystemUtil.getAppVersionInfo(QnetApplication.getContext()).versionName;
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Releasing the back key is consumed, so it does not close this screen; other keys return
		// false without calling the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return false;
	}
}
