/*
 * Sets up the app's main screen. On creation it runs startup checks and prepares files and
 * preferences on internal storage. It then loads tab content on a background thread and builds a
 * pager of tab fragments when that finishes. onCreate fixes the order: the collection and device
 * checks, then clearing a stale update, first-entry setup, copying asset XML files, and a
 * version-driven refresh of stored versions, terms and carrier files, all before
 * ProcessContentLoadTask starts. The task fills mTabList and mPageIndicator for initViews.
 * Afterwards, head, drawer and page-change callbacks lead into doAction or into header button
 * changes, and two receivers react to a downloaded version file and to refused terms of use.
 */
package com.motorola.brapps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.motorola.container40.controller.ActionManager;
import com.motorola.container40.controller.ContainerController;
import com.motorola.container40.controller.ControllerDatabase;
import com.motorola.container40.controller.ControllerDateUpdate;
import com.motorola.container40.controller.ControllerFileContentFactory;
import com.motorola.container40.exception.ContainerException;
import com.motorola.container40.exception.ContainerNetworkException;
import com.motorola.container40.factory.ParseVersion;
import com.motorola.container40.factory.XMLFileContentFactory;
import com.motorola.container40.model.Action;
import com.motorola.container40.model.Carrier;
import com.motorola.container40.model.Info;
import com.motorola.container40.model.PageIndicator;
import com.motorola.container40.model.Tab;
import com.motorola.container40.model.TermUse;
import com.motorola.container40.ui.HeadFragment;
import com.motorola.container40.ui.IHead;
import com.motorola.container40.ui.ITabContentEventsListener;
import com.motorola.container40.ui.MenuList;
import com.motorola.container40.ui.PopupDialog;
import com.motorola.container40.ui.SettingsActivity;
import com.motorola.container40.ui.SlidingFragment;
import com.motorola.container40.ui.TabFragment;
import com.motorola.container40.ui.TermUseDialog;
import com.motorola.container40.ui.WelcomeImageView;
import com.motorola.container40.util.Constants;
import com.motorola.container40.util.ContainerPreferenceManager;
import com.motorola.container40.util.Log;
import com.motorola.container40.util.TabFragmentAdapter;
import com.motorola.container40.util.Util;
import com.motorola.downloadfile.DownloadService;
import com.views.components.FragmentDialog;
import com.views.components.TitlePageIndicator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * initViews registers this activity with the sliding fragment as its content-events listener, and
 * doAction starts whatever Intent the controller builds for an Action.
 */
public class MainActivity extends FragmentActivity implements IHead, ITabContentEventsListener {

    /**
     * Page index that the home button and any RESULT_OK from REQUEST_CODE_WEB return to; the
     * page-change listener enables the home button only away from this page.
     */
    private static final int INITIAL_TAB = 0;

    private ViewPager mViewPager;

    private TitlePageIndicator mTitlePageIndicator;

    /**
     * Written on the background thread in doInBackground and read in initViews after
     * onPostExecute, so it is null until the load task finishes.
     */
    private List<Tab> mTabList;

    /**
     * Holds one TabFragment per Tab, in mTabList order, and backs the pager adapter.
     */
    private List<TabFragment> mTabFragments;

    /**
     * Supplies the four color strings applied to the title indicator; set together with mTabList
     * by the load task.
     */
    private PageIndicator mPageIndicator;

    private WelcomeImageView mWelcomeImageView;

    private BroadcastReceiver mVersionReceiver;

    /**
     * Registered once in onCreate for the whole activity life, unlike mVersionReceiver, which is
     * registered only while the activity is resumed.
     */
    private BroadcastReceiver mTermUseReceiver;

    /**
     * A single dialog reused by checkCollectionFeature and doAction; each use adds a description
     * to the same instance.
     */
    private PopupDialog mDialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before the checks because checkCollectionFeature can show it before any layout
        // is set.
        mDialog = new PopupDialog(this);

        checkCollectionFeature();

        checkMotorolaDeviceFeature();

        setContentView(R.layout.main);

        mWelcomeImageView = (WelcomeImageView) findViewById(R.id.welcome_image);

        mViewPager = (ViewPager) findViewById(R.id.pager);

        // A leftover update flag is cleared, together with the temporary SD card files, only when
        // no download service is running, so an active download keeps its state.
        if (!Util.isDownloadServiceRunning(this)) {
            if (Util.getStateUpdateContainer(this)) {
                Util.saveStateContainer(this, false);
                Util.deleteSDCardTemp();
            }
        }

        // Order matters: first-entry setup deletes the container data folder, asset XML files are
        // then copied only where missing, and checkContentUpdate afterwards overwrites the carrier
        // files whose bundled version is newer.
        configureFirstEntry();

        copyAllContainerToFileSystem();

        checkContentUpdate();

        mTabFragments = new ArrayList<TabFragment>();

        mVersionReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The download service reports through a boolean extra whether a new version
                // should be fetched; the dialog is shown only when it is true.
                if (intent.getAction().equals(DownloadService.ACTION_NOTIFY_VERSION_FILE_DOWNLOADED)) {
                    boolean needToBeUpdate = intent.getExtras().getBoolean(DownloadService.EXTRA_SHOULD_DOWNLOAD_VERSION);
                    if (needToBeUpdate) {
                        handleFileVersionDownload(context);
                    }
                }
            }
        };

        mTermUseReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(TermUseDialog.ACTION_NOTIFY_TERM_USE_DENIED)) {
                    finish();
                }
            }
        };

        // A terms-denied broadcast closes this screen whenever it arrives, because this receiver
        // stays registered until onDestroy.
        registerReceiver(mTermUseReceiver, new IntentFilter(TermUseDialog.ACTION_NOTIFY_TERM_USE_DENIED));

        // The thread-pool executor lets this task run alongside other AsyncTasks instead of
        // queuing behind them; the empty string argument is ignored by doInBackground.
        new ProcessContentLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    private void checkMotorolaDeviceFeature() {
        if (!Util.isMotorolaDevice()) {
            Toast.makeText(this, R.string.error_no_motorola, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Reads the local version file. If its direct-collection flag is set, it opens a fixed
     * collection through ActionManager and closes this activity. A missing version file is only
     * logged. A network failure shows a warning dialog whose dismissal finishes the activity.
     */
    private void checkCollectionFeature() {
        ParseVersion parseLocal;
        try {
            parseLocal = new ParseVersion(this, ParseVersion.TypeVersion.LOCAL);
            if (parseLocal.getdirectCollection()) {
                ActionManager.getInstance().loadCollection(this, "promotion_3000258_desenvolvedores_nacionais");
                finish();
            }
        } catch (FileNotFoundException e) {

            e.printStackTrace();
        } catch (ContainerNetworkException e) {
            mDialog.setIcon(R.drawable.alert_icon);
            mDialog.setTitle(R.string.dialog_title_warning);
            mDialog.addDescription(e.getMessage());
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    MainActivity.this.finish();
                }
            });
            mDialog.show();
        }
    }

    /**
     * Runs its body only while the first-access preference is true. The flag is cleared before
     * parsing, so a missing version file does not make the wipe repeat on the next launch.
     */
    private void configureFirstEntry() {
        ContainerPreferenceManager pref = ContainerPreferenceManager.getInstance(this);
        boolean isFirstAccess = pref.getBooleanPreferences(Constants.PREF_FIRST_ACCESS);

        if (isFirstAccess) {
            Util.deleteRecursive(new File(Constants.PATH_FOLDER_DATA_CONTAINER));
            pref.addBooleanPreferences(Constants.PREF_FIRST_ACCESS, false);

            try {
                ParseVersion parse = new ParseVersion(this, ParseVersion.TypeVersion.LOCAL);
                // The carrier version is stored under a key built from the carrier name, e.g.
                // carrier "x" at version 2.0 is stored as 2.0 under PREF_CARRIER_VERSION + "x",
                // which checkContentUpdate later compares against.
                pref.addFloatPreferences(Constants.PREF_CARRIER_VERSION + parse.getCarrierName(), parse.getVersion());
                pref.addStringPreferences(Constants.PREF_PREVIOUS_CARRIER, parse.getCarrierName());
                TermUse termUse = parse.getTermUse();
                float prefTermUse = pref.getFloatPreferences(Constants.PREF_TERM_USE_VERSION);

                // The stored terms version is raised only when it is above -1 and the local terms
                // are newer: stored 1.0 and local 1.5 gives 1.5, while a stored -1.0 is left
                // untouched.
                if ((prefTermUse > -1.0F) && (termUse != null) && (termUse.getVersion() > prefTermUse)) {
                    pref.addFloatPreferences(Constants.PREF_TERM_USE_VERSION, termUse.getVersion());
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        }
    }

    /** Copy all container_* file for data/data/com.motorola.brapps/files/ */
    private void copyAllContainerToFileSystem() {
        // Copies each container XML from the assets only when no file of that name exists yet, so
        // files already on internal storage, including updated ones, are never overwritten here.
        try {
            List<String> carrierXmlPaths = Util.getAllXMLPathOnAsset(this);
            for (String containerXMLFile : carrierXmlPaths) {
                File file = getFileStreamPath(containerXMLFile);
                if (!file.exists()) {
                    InputStream is = getAssets().open(containerXMLFile);
                    Util.saveFileToFileSystem(this, containerXMLFile, is);
                    is.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("copyAllContainerToFileSystem.MainActivity Error when copying the container_* to fileSystem");
        }
    }

    /** Move the carriers updated for carriers path */
    private void tryToUpdateContainer() {
        // Runs on the load task's thread. When the temp folder holds files and no update is in
        // progress, that folder replaces the carriers folder, its XML files are moved to internal
        // storage and cached news is cleared. The temp folder is deleted afterward whether or not
        // it was applied, and content is then reloaded. Any exception is only printed.
        try {
            File temp = new File(Constants.PATH_FOLDER_DATA_CONTAINER + File.separator + Constants.PATH_FOLDER_CARRIER_TEMP);
            File[] files = temp.listFiles();
            if ((files != null) && (files.length > 0) && !Util.getStateUpdateContainer(this)) {
                File carrier = new File(Constants.PATH_FOLDER_DATA_CONTAINER + File.separator + Constants.PATH_FOLDER_CARRIERS);
                // The old carriers folder is removed first so the rename target no longer exists.
                Util.deleteRecursive(carrier);
                Util.renameDirectory(temp, carrier.getPath());
                Util.moveXMLFilesToFileSystem(this, carrier);
                new ControllerDatabase(this).releaseNewsResources(); // Delete all News in cache
            }

            Util.deleteRecursive(temp);
            ContainerController.getInstance(this).reloadContent(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Draw initial content after parse XML files */
    private void initViews() {
        try {
            new Info().setImage("info_icon");

            // Pages appear in the same order as the tabs returned by the controller.
            for (Tab tab : mTabList) {
                TabFragment tabFragment = new TabFragment();
                tabFragment.setTabFragment(tab);
                mTabFragments.add(tabFragment);
            }

            TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager(), mTabFragments);
            mViewPager.setAdapter(adapter);
            findViewById(R.id.main_layout).setVisibility(View.VISIBLE);

            mTitlePageIndicator = (TitlePageIndicator) findViewById(R.id.indicator);
            mTitlePageIndicator.setViewPager(mViewPager);
            mTitlePageIndicator.setOnPageChangeListener(new ListenerPageChange());

            // Color.parseColor throws IllegalArgumentException on a malformed color string; the
            // outer catch would then skip all remaining header, drawer and welcome setup.
            mTitlePageIndicator.setBackgroundColor(Color.parseColor(mPageIndicator.getBackgroundColor()));
            mTitlePageIndicator.setFooterColor(Color.parseColor(mPageIndicator.getFootIndicatorLineColor()));
            mTitlePageIndicator.setTextColor(Color.parseColor(mPageIndicator.getTitleColor()));
            mTitlePageIndicator.setSelectedColor(Color.parseColor(mPageIndicator.getTitleColorSelected()));

            FragmentManager fragmentManager = getSupportFragmentManager();
            SlidingFragment slidingFragment = (SlidingFragment) fragmentManager.findFragmentById(R.id.slidingDrawer);
            slidingFragment.setTabContentEventsListener(this);
            HeadFragment head = (HeadFragment) fragmentManager.findFragmentById(R.id.headFragment);
            head.loadHeadBackground();

            // Without a sidebar, the header shows the about button and disables settings, matching
            // what onPageSelected does on each page change.
            if (!hasSideBar()) {
                head.enableBtnAbout();
                head.disableBtnSettings();
            }

            // With a single tab there is no other page to return from, so the home button is
            // hidden.
            if (ContainerController.getInstance(this).getSizeTab() == 1) {
                head.setInvisibleBtnHome();
            }

            mWelcomeImageView.loadWelcomeScreen();

            // The update schedule is configured only when neither the welcome screen nor the terms
            // prompt is due.
            if (!WelcomeImageView.shouldShowWelcome(this) && !TermUseDialog.shouldShowTermUse(this)) {
                ControllerDateUpdate.getInstance(this).configureUpdate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onClickHome() {
        mTitlePageIndicator.setCurrentItem(INITIAL_TAB);
    }

    public void onClickSettings() {
        closeSlidingDrawer();
        // The request code is shared with doAction, so returning OK from either screen sends the
        // pager back to the first tab.
        startActivityForResult(new Intent(this, SettingsActivity.class), Util.REQUEST_CODE_WEB);
    }

    /** Check if SideBar is Visible */
    private boolean hasSideBar() {
        return ContainerController.getInstance(this).hasSideBar();
    }

    /**
     * The indicator can still be null when a result arrives before initViews has run, hence the
     * null check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Util.REQUEST_CODE_WEB && resultCode == RESULT_OK) {
            if (mTitlePageIndicator != null) mTitlePageIndicator.setCurrentItem(INITIAL_TAB);
        }
    }

    /**
     * Drawer events go through the same path as any other action, so null actions and failures are
     * handled in doAction.
     */
    public void processContentEvents(Action action) {
        doAction(action);
    }

    /** Handler para o download da new version */
    private void handleFileVersionDownload(Context context) {
        /** Acknowledge the download process finished from version file */
        try {
            // On any failure while showing the dialog, the temporary download on the SD card is
            // deleted so a broken version download is not reused.
            FragmentDialog dialog = FragmentDialog.newinstance();
            dialog.showDialog(getSupportFragmentManager());

        } catch (Exception e) {
            e.printStackTrace();
            Util.deleteSDCardTemp();
        }
    }

    /** Go with Action flow */
    private void doAction(final Action action) {
        // A null action does nothing, and a null Intent from loadAction means there is no screen
        // to start.
        if (action != null) {
            try {
                Intent intent = ContainerController.getInstance(this).loadAction(this,
                        action);

                if (intent != null) {
                    startActivityForResult(intent, Util.REQUEST_CODE_WEB);
                }

            } catch (ContainerException ce) {
                // Content errors get a short toast; network errors, handled below, get the warning
                // dialog instead.
                Toast.makeText(this, ce.getMessage(), Toast.LENGTH_SHORT).show();
                ce.printStackTrace();
            } catch (ContainerNetworkException e) {
                e.printStackTrace();
                mDialog.setIcon(R.drawable.alert_icon);
                mDialog.setTitle(R.string.dialog_title_warning);
                mDialog.addDescription(e.getMessage());
                mDialog.show();
            }
        }
    }

    public void onClickAbout() {
        // Check and prevent when termUse is on display
        boolean existsSharePreference = ContainerPreferenceManager.getInstance(this).getPrefs().getBoolean(
                TermUseDialog.PREF_SHOW_TERM_USE, true);
        // The terms count as pending when the show-terms preference (default true) is set and the
        // terms text file exists; for example, a true preference with the file present blocks the
        // about screen, while a false preference opens it.
        boolean existeTermUse = existsSharePreference && Util.existsFileOnFileSystem(this, Constants.FILENAME_TERMS_USE + Constants.EXTENSION_TXT);

        if (!existeTermUse) {/** Start new Activity Info About */
            Intent menuList = new Intent(this, MenuList.class);
            startActivity(menuList);
        }
    }

    // Only the screen in front asks about a new version file: MenuList holds its own receiver.
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the version dialog is raised only while this
        // screen is in front.
        registerReceiver(mVersionReceiver, new IntentFilter(DownloadService.ACTION_NOTIFY_VERSION_FILE_DOWNLOADED));
    }

    protected void onPause() {
        super.onPause();
        unregisterReceiver(mVersionReceiver);
    }

    protected void onDestroy() {
        super.onDestroy();
        // The terms receiver is registered in onCreate and is unregistered here so it does not
        // leak past the activity.
        if (mTermUseReceiver != null) unregisterReceiver(mTermUseReceiver);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Runs on the load task's thread. It builds a content factory for each XML file listed in the
     * assets and passes each one to the controller's encryptFactory.
     */
    private void bindResourcesWhitoutMD5() {

        ControllerFileContentFactory controler = new ControllerFileContentFactory();

        List<XMLFileContentFactory> factorys = controler.getXmlFileContentFactory(this, Util.getAllXMLPathOnAsset(this));
        for (XMLFileContentFactory xmlFileContentFactory : factorys) {
            controler.encryptFactory(xmlFileContentFactory, this);
        }
    }

    /**
     * Only onPageSelected acts; the scroll callbacks are required by the interface and left empty.
     */
    private class ListenerPageChange implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int arg0) {

        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        public void onPageSelected(int page) {

            HeadFragment head = (HeadFragment) getSupportFragmentManager().findFragmentById(R.id.headFragment);
            // The about button is disabled on every page change and enabled again only when there
            // is no sidebar.
            head.disableBtnAbout();

            if (!hasSideBar()) {
                head.enableBtnAbout();
                head.disableBtnSettings();
            }

            // The home button is enabled on any page except INITIAL_TAB, where it would have
            // nowhere to go.
            if (page != INITIAL_TAB) {
                head.enableBtnHome();
            } else {
                head.disableBtnHome();
            }
        }

    }

    /**
     * This method close sliding drawer layout
     */
    private void closeSlidingDrawer() {
        SlidingFragment slidingFragment = (SlidingFragment) getSupportFragmentManager().findFragmentById(R.id.slidingDrawer);
        slidingFragment.closeSlidingFragment();
    }

    /**
     * Does its work only when the app's version string differs from the one stored in preferences.
     * It copies the bundled version XML to internal storage and parses the bundled versions, then
     * updates the terms state and copies newer carrier XML files. Finally it stores the new
     * version name, which keeps the block from running again. Any exception stops the remaining
     * steps before the name is stored, so the refresh is retried on the next launch.
     */
    private void checkContentUpdate() {
        try {
            ContainerPreferenceManager pref = ContainerPreferenceManager.getInstance(this);
            String actualVersion = Util.getVersion(this);
            String preferenceVersion = pref.getStringPreferences(Constants.PREF_VERSION_NAME);

            if (!actualVersion.equals(preferenceVersion)) {
                String currentFile = Constants.FILENAME_VERSION + Constants.EXTENSION_XML;
                InputStream is = getAssets().open(currentFile);
                if (is != null) {
                    Util.saveFileToFileSystem(this, currentFile, is);
                    is.close();
                }
                ParseVersion localVersion = new ParseVersion(this, ParseVersion.TypeVersion.ASSETS);

                // A missing terms asset turns the terms prompt off, and the null stream skips the
                // terms comparison below.
                try {
                    currentFile = Constants.FILENAME_TERMS_USE + Constants.EXTENSION_TXT;
                    is = getAssets().open(currentFile);
                } catch (Exception e) {
                    pref.addBooleanPreferences(TermUseDialog.PREF_SHOW_TERM_USE, false);
                    is = null;
                }

                if (is != null) {
                    TermUse localTermUse = localVersion.getTermUse();
                    float termUsePreferences = pref.getFloatPreferences(Constants.PREF_TERM_USE_VERSION);
                    // Example: local terms 2.0 against a stored 1.0 copies the file, stores 2.0
                    // and turns the prompt on; local 1.0 against a stored 1.0 turns the prompt
                    // off.
                    if (localTermUse.getVersion() > termUsePreferences) {
                        Util.saveFileToFileSystem(this, currentFile, is);
                        pref.addFloatPreferences(Constants.PREF_TERM_USE_VERSION, localTermUse.getVersion());
                        pref.addBooleanPreferences(TermUseDialog.PREF_SHOW_TERM_USE, true);
                    } else {
                        pref.addBooleanPreferences(TermUseDialog.PREF_SHOW_TERM_USE, false);
                    }
                    is.close();
                }

                for (Carrier carrier : localVersion.getCarriers()) {
                    float carrierVersionPreferences = pref.getFloatPreferences(Constants.PREF_CARRIER_VERSION
                            + carrier.getCarrierName());
                    // The carrier named FILENAME_BRASIL is skipped here, so its file and stored
                    // version are never refreshed by this loop.
                    if (!carrier.getCarrierName().equals(Constants.FILENAME_BRASIL)) {
                        // Example: a bundled carrier at 3.0 against a stored 2.0 copies
                        // FILENAME_CONTAINER + name + .xml from the assets and stores 3.0; an
                        // equal or lower version leaves the file as it is.
                        if (carrier.getVersion() > carrierVersionPreferences) {
                            String containerXMLFile = Constants.FILENAME_CONTAINER + carrier.getCarrierName() + Constants.EXTENSION_XML;
                            is = getAssets().open(containerXMLFile);
                            Util.saveFileToFileSystem(this, containerXMLFile, is);
                            is.close();
                            pref.addFloatPreferences(Constants.PREF_CARRIER_VERSION + carrier.getCarrierName(), carrier
                                    .getVersion());
                        }
                    }
                }
                // Storing the current version name marks the refresh as done for this app version.
                pref.addStringPreferences(Constants.PREF_VERSION_NAME, actualVersion);
                is.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Moves file updates, factory encryption and content loading off the UI thread, then hands the
     * results to initViews.
     */
    private class ProcessContentLoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            // The container update and reloadContent must finish before the tab list and page
            // indicator are read, or the pager would be built from the old content.
            tryToUpdateContainer();
            bindResourcesWhitoutMD5();
            mTabList = ContainerController.getInstance(MainActivity.this).getTabList();
            mPageIndicator = ContainerController.getInstance(MainActivity.this).getPageIndicator();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // onPostExecute runs on the UI thread, where the pager and fragment setup in initViews
            // has to happen.
            initViews();
        }

    }

}
