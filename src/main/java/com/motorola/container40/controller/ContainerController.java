package com.motorola.container40.controller;

import android.content.Context;
import android.content.Intent;

import com.motorola.container40.exception.ContainerException;
import com.motorola.container40.exception.ContainerNetworkException;
import com.motorola.container40.factory.XMLSingletonContentFactory;
import com.motorola.container40.model.About;
import com.motorola.container40.model.Action;
import com.motorola.container40.model.Header;
import com.motorola.container40.model.MenuItem;
import com.motorola.container40.model.PageIndicator;
import com.motorola.container40.model.Plmn;
import com.motorola.container40.model.Tab;
import com.motorola.container40.model.Widget;
import com.motorola.container40.model.WidgetAction;

import java.util.List;

/**
 * Controller class responsible for bridging communication between View and Model.
 * <p/>
 * (Has a unique instance (singleton) to keep the contents of the XML file)
 */
public final class ContainerController {
    private static ContainerController sInstance;
    /**
     * Only the context from the first getInstance call is kept and used for every factory lookup;
     * later callers' contexts are ignored until reloadContent.
     */
    private Context mContext;
    private IActionManager mIActionManager;

    /**
     * Private constructor for the singleton pattern
     *
     * @param context {@link Context}
     */
    private ContainerController(Context context) {
        mContext = context;
        mIActionManager = ActionManager.getInstance();
    }

    /**
     * Loads the content by using singleton instance of {@link XMLSingletonContentFactory}
     */
    public void loadContainer(Context context, boolean isReadFromFilesystem) {
        // The factory is looked up with the stored context, while the caller's context goes to
        // loadOriginalContent.
        XMLSingletonContentFactory.getInstance(mContext).loadOriginalContent(context, isReadFromFilesystem);
    }

    /**
     * Instantiates a new ContainerController. It is singleton by pattern.
     *
     * @param context {@link Context}
     * @return unique instance of the ContainerController class
     */
    public static synchronized ContainerController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ContainerController(context);
        }

        return sInstance;
    }

    /**
     * @return {@link List} List of MenuItem from the XML file
     * @see com.motorola.container40.model.MenuItem
     */
    public List<MenuItem> getMenuItemList() {
        return XMLSingletonContentFactory.getInstance(mContext).getMenuItemList();
    }

    /**
     * @return {@link List} List of Tab from the XML file
     * @see com.motorola.container40.model.Tab
     */
    public List<Tab> getTabList() {
        return XMLSingletonContentFactory.getInstance(mContext).getTabList();
    }

    /**
     * @return {@link PageIndicator}
     */
    public PageIndicator getPageIndicator() {
        return XMLSingletonContentFactory.getInstance(mContext).getPageIndicator();
    }

    /**
     * @return {@link Widget}
     */
    public Widget getWidget() {
        return XMLSingletonContentFactory.getInstance(mContext).getWidget();
    }

    /**
     * @return {@link Header}
     */
    public Header getHeader() {
        return XMLSingletonContentFactory.getInstance(mContext).getHeader();
    }

    /**
     * @return true if the widget has a sidebar, false otherwise
     */
    public boolean hasSideBar() {
        return XMLSingletonContentFactory.getInstance(mContext).hasSideBar();
    }

    /**
     * @return amount of tabs in this widget
     */
    public int getSizeTab() {
        return XMLSingletonContentFactory.getInstance(mContext).getSizeTab();
    }

    /**
     * @return amount of undraggable itens in this widget
     */
    public int getUndraggableItensSize() {
        return XMLSingletonContentFactory.getInstance(mContext).getUndraggableItensSize();
    }

    /**
     * @return {@link com.motorola.container40.model.About}
     */
    public About getAbout() {
        return XMLSingletonContentFactory.getInstance(mContext).getAbout();
    }

    
    
    /**
     * @param context {@link Context}
     * @param indexMenu Index of menu in MenuItem 
     */
    public void updateActionTypeToAPP(Context context, int indexMenu, Action.Type actionType) {

        Action action = XMLSingletonContentFactory.getInstance(mContext).getMenuItemList().get(indexMenu).getAction();
        action.setType(actionType);
        XMLSingletonContentFactory.getInstance(mContext).saveNewActionState(context, indexMenu, action);
    }

    /**
     * @param context
     * @param action
     * @return  Intent
     * @throws ContainerException
     * @throws ContainerNetworkException
     */
    public Intent loadAction(Context context, Action action) throws ContainerException,
            ContainerNetworkException {

        return mIActionManager.loadAction(context,action);
    }
    
    /**
     * 
     * @param context {@link Context}
     * @param packageNameInstall Application Package that has been installed  
     * @param convertTo Type to convert
     */
    public void changeActionApplication(Context context, String packageNameInstall,
            Action.Type convertTo) {
        mIActionManager.changeActionApplication(context, packageNameInstall, convertTo);
    }
    
    /**
     * @param widgetAction {@link WidgetAction} 
     * @param context {@link Context}
     * @return Intent with defined action
     */
    public Intent getIntent(WidgetAction widgetAction, Context context){

        return mIActionManager.getIntent(widgetAction, context);
    }

    /**
     * @param context {@link Context}
     */

    public void reloadContent(Context context) {

        // The factory is destroyed before the singleton is dropped, so the next getInstance and
        // getMenuItemList read fresh content.
        XMLSingletonContentFactory.getInstance(context).destroyFactory();
        sInstance = null;
    }
    
    public boolean checkPlmn(Context context, Plmn plmn)  throws ContainerException, ContainerNetworkException{
        return mIActionManager.checkPLMN(context, plmn);
    }

}
