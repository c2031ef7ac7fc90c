/*
 * Builds the container's screen model from an XML document by acting as a SAX content handler:
 * startElement creates a model object for each recognised tag and fills it from attributes, and
 * endElement attaches the finished object to its parent or list. The objects under construction
 * (menu item, tab, line, content, action, plmn list) are held in fields, so each link depends on
 * tag nesting and on what was parsed last. Menu items and lines are dropped by device resolution
 * and NFC checks as they close. Subclasses supply the document through loadOriginalContent, and
 * callers read the results through the getters once parsing ends.
 */
package com.motorola.container40.factory;

import android.content.Context;

import com.motorola.brapps.R;
import com.motorola.container40.model.About;
import com.motorola.container40.model.Action;
import com.motorola.container40.model.Content;
import com.motorola.container40.model.Header;
import com.motorola.container40.model.Info;
import com.motorola.container40.model.Line;
import com.motorola.container40.model.MenuItem;
import com.motorola.container40.model.PageIndicator;
import com.motorola.container40.model.Plmn;
import com.motorola.container40.model.Tab;
import com.motorola.container40.model.Widget;
import com.motorola.container40.model.WidgetAction;
import com.motorola.container40.model.WidgetContent;
import com.motorola.container40.util.Util;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class XMLContentFactory extends DefaultHandler implements IContentFactory {
	
	/**
	 * Closing this tag triggers clearListUnused, so the per-element cursor fields are released
	 * only after a full document.
	 */
	private static final String XML_ROOT_TAG = "main";

	public static final String XML_SCHEMA_FILE_NAME = "schema_validator.xsd";
	
	/**
	 * Column indexes into a LINE_MODELS row; each is the number in the modelN tag minus one.
	 */
	private static final int LINE_MODE_1 = 0;
	private static final int LINE_MODE_2 = 1;
	private static final int LINE_MODE_3 = 2;
	private static final int LINE_MODE_4 = 3;
	private static final int LINE_MODE_5 = 4;
	private static final int LINE_MODE_6 = 5;
	
	/**
	 * Row indexes of LINE_MODELS, chosen by hasSideBar.
	 */
	private static final int SIDEBAR_ENABLE = 0;
	private static final int SIDEBAR_DISABLE = 1;
	
	private Context mContext;
	
	private List<MenuItem> mMenuItemList;
	private MenuItem mMenuItem;
	
	private Header mHeader;
	
	private PageIndicator mPageIndicator;
	
	private List<Tab> mTabList;
	private Tab mTab;
	
	private List<Line> mLineList;
	private Line mLine;
	
	private List<Content> mContentList;
	private Content mContent;
	
	private Plmn mPlmn;
	private List<Plmn> mPlmnList;
	
	private Action mAction;
	private Info mInfo;
	
	private Widget mWidget;
	private WidgetContent mWidgetContent;
	
	/**
	 * Counts menuItemUndraggable entries that passed the resolution filter; they sit in
	 * mMenuItemList together with the draggable ones.
	 */
	private int mUndraggableItensSize;
	
	private About mAbout;
	
	/**
	 * Delay time to update tabs
	 */
	private long mDelayUpdateContainer;

	/**
	 * Layout per line model, row 0 for screens with a side bar and row 1 without; setLineModel
	 * picks [row][model]. For example a model3 tag in a document with no surviving menu items
	 * resolves to LINE_MODELS[1][2], line_model3_no_side_bar.
	 */
	private static final int[][] LINE_MODELS = { {R.layout.line_model1, R.layout.line_model2, R.layout.line_model3, 
		R.layout.line_model4, R.layout.line_model5, R.layout.line_model6} , {
		R.layout.line_model1_no_side_bar, R.layout.line_model2_no_side_bar, R.layout.line_model3_no_side_bar, 
		R.layout.line_model4_no_side_bar, R.layout.line_model5_no_side_bar, R.layout.line_model6_no_side_bar}
	};

	/**
	 * Delay from the first delayUpdate tag this instance ever parsed; stays -1 until then and is
	 * not overwritten by later parses.
	 */
	private long mPreviousDelayContainer;
	/**
	 * Set by the subclass before a reload parse so startElement skips building elements; while
	 * true, only delayUpdate is handled.
	 */
	protected boolean misReloadContainer;
	

	public XMLContentFactory ( Context context ){
		mPreviousDelayContainer = -1;
		mContext = context;
	}

	/**
	 * Runs at the start of every parse, reload or not, so the menu list is emptied even when its
	 * elements are going to be skipped.
	 */
	public void startDocument() throws SAXException {
		mMenuItemList = new ArrayList<MenuItem>();
		mUndraggableItensSize = 0;
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if( localName.equals("delayUpdate") ){
			// A missing or non-numeric value attribute makes Long.parseLong throw
			// NumberFormatException, which is not among the SAX or IO exceptions the loaders
			// catch.
			mDelayUpdateContainer = Long.parseLong( attributes.getValue("value") );
			// Clearing the flag here means every element after delayUpdate in the document is
			// built normally even in a reload pass; only elements before it are skipped.
			misReloadContainer = false;
			if( mPreviousDelayContainer < 0 ) mPreviousDelayContainer = mDelayUpdateContainer;
			
		} else if( localName.equals("menuItems") && !misReloadContainer ){
			mMenuItemList = new ArrayList<MenuItem>();
			mUndraggableItensSize = 0;
			// These colors go into static fields, so every MenuItem shares them and each parse
			// replaces them.
			loadStaticAttrMenuItem(attributes);
			
		} else if( localName.equals("menuItemUndraggable") && !misReloadContainer ){
			mMenuItem = new MenuItem();
			loadAttrMenuItem(attributes);
			
		} else if( localName.equals("menuItem")  && !misReloadContainer ){
			mMenuItem = new MenuItem();
			loadAttrMenuItem(attributes);
		} else if( localName.equals("header") && !misReloadContainer ) {
			mHeader = new Header();
			loadAttrHead(attributes);
		} else if ( localName.equals("pageIndicator") && !misReloadContainer ) {
			mPageIndicator = new PageIndicator();
			loadAttrPageIndicator(attributes);
		} else if ( localName.equals("tabs") && !misReloadContainer ) {
			mTabList = new ArrayList<Tab>();
		} else if ( localName.equals("tab") && !misReloadContainer ) {
			mTab = new Tab( attributes.getValue("title"));
			// hasSideBar reads mMenuItemList, so the layout depends on menu items already parsed;
			// a tab that comes before the menu items in the document gets the no-side-bar layout.
			if( this.hasSideBar() ){
				mTab.setLayoutID(R.layout.main_layout_tab);
			} else {
				mTab.setLayoutID(R.layout.main_layout_tab_no_side_bar);
			}
			
			mLineList = new ArrayList<Line> ();
		} else if ( localName.equals("line") && !misReloadContainer ){
			// A new content list per line; when a lineItem closes, this list is handed to its
			// Line.
			mContentList = new ArrayList<Content>();
			loadAttrLine (attributes);
		} else if ( localName.equals("lineItem") && !misReloadContainer ) {
			mLine = new Line();
		} else if ( localName.equals("model1") && !misReloadContainer ) {
			setLineModel(XMLContentFactory.LINE_MODE_1);
		} else if ( localName.equals("model2") && !misReloadContainer ){
			setLineModel(XMLContentFactory.LINE_MODE_2);
		} else if ( localName.equals("model3") && !misReloadContainer ) {
			setLineModel(XMLContentFactory.LINE_MODE_3);
		} else if ( localName.equals("model4") && !misReloadContainer ) {
			setLineModel(XMLContentFactory.LINE_MODE_4);
		} else if ( localName.equals("model5") && !misReloadContainer ) {
			setLineModel(XMLContentFactory.LINE_MODE_5);
		} else if ( localName.equals("model6") && !misReloadContainer ) {
			setLineModel(XMLContentFactory.LINE_MODE_6);
		} else if ( localName.equals("content") && !misReloadContainer ) {
			mContent = new Content();
			loadAttrContent(attributes);
		} else if ( localName.equals("info") && !misReloadContainer ) {
			mInfo = new Info();
			loadAttrInfo(attributes);
		} else if ( localName.equals("action") && !misReloadContainer ) {
			mAction = new Action();
			loadAttrAction(attributes);
			// Fresh list per action, so plmn entries closing inside it collect here and are
			// attached when the action closes.
			mPlmnList = new ArrayList<Plmn>();
		} else if ( localName.equals("plmn") && !misReloadContainer ) {
			mPlmn = new Plmn();
			loadAttrPlmn(attributes);
		} else if ( localName.equals("widget") && !misReloadContainer ) {
			mWidget = new Widget();
			loadAttrWidget(attributes);
		} else if ( localName.equals("contentWidget") && !misReloadContainer ) {
			mWidgetContent = new WidgetContent();
			loadAttrWidgetContent(attributes);
		} else if ( localName.equals("about") && !misReloadContainer ) {
			mAbout = new About();
			loadAttrAbout(attributes);
		}
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if( localName.equals("menuItem") ){
			// Items that need NFC are kept only if Util.isNfcAvailable reports NFC on this device;
			// addMenuItem then applies the resolution filter.
			boolean isNFCRequired = mMenuItem.isNFCRequired();
			if( isNFCRequired == false )
				addMenuItem();
			else if( isNFCRequired == true && Util.isNfcAvailable(mContext) )
				addMenuItem();
		} else if( localName.equals("menuItemUndraggable") ){
			// Undraggable items skip the NFC check and go straight to the resolution filter.
			addMenuItemUndraggable();
		} else if( localName.equals("content") ){
			// Attaches whatever action was parsed last; since mAction is never reset, a content
			// without its own action reuses the previous element's action.
			mContent.setAction(mAction);
			mContentList.add(mContent);
		} else if( localName.equals("plmn") ){
			mPlmnList.add(mPlmn);
		} else if( localName.equals("action") ){
			mAction.setPlmnList(mPlmnList);
		} else if( localName.equals("line")){
			mTab.setLines(mLineList);
		} else if ( localName.equals("lineItem") ){
			mLine.setItems(mContentList);
			addLine();
		} else if ( localName.equals("info") ){
			mContent.setInfo(mInfo);
		} else if ( localName.equals("tab") ){
			mTabList.add(mTab);
		} else if ( localName.equals("contentWidget") ){
			mWidget.addWidgetContent(mWidgetContent);
		}else if ( localName.equals(XML_ROOT_TAG) ){
			// Drops the cursor fields once the root closes; the lists and objects returned by the
			// getters are kept.
			clearListUnused();
		}
	}
	
	/**
	 * lineModel must be 0 to 5, and mLine must already exist from an enclosing lineItem.
	 */
	private void setLineModel( int lineModel ){
		if( this.hasSideBar() ){
			mLine.setLayoutID(XMLContentFactory.LINE_MODELS[SIDEBAR_ENABLE][lineModel]);
		} else {
			mLine.setLayoutID(XMLContentFactory.LINE_MODELS[SIDEBAR_DISABLE][lineModel]);
		}
	}
	
	private void loadAttrWidgetContent( Attributes attributes ) {
		mWidgetContent.setDescription(attributes.getValue("description"));
		mWidgetContent.setImage(attributes.getValue("image"));
		WidgetAction action = new WidgetAction();
		action.setCommand(attributes.getValue("command"));
		action.setType(attributes.getValue("action"));
		mWidgetContent.setAction(action);
	}
	
	private void loadAttrWidget( Attributes attributes ) {
		mWidget.setBackground(attributes.getValue("background"));
		mWidget.setActionBottomRight(attributes.getValue("actionBottomRight"));
		mWidget.setCommandBottomRight(attributes.getValue("commandBottomRight"));
		mWidget.setCommandTopRight(attributes.getValue("commandTopRight"));
		mWidget.setActionTopRight(attributes.getValue("actionTopRight"));
	}
	
	private void loadAttrInfo( Attributes attributes ){
		mInfo.setImage(attributes.getValue("image"));
		mInfo.setMessage(attributes.getValue("message"));
		mInfo.setTitle(attributes.getValue("title"));
	}
	
	private void loadAttrAbout( Attributes attributes ){
		mAbout.setBackground(attributes.getValue("background"));
		mAbout.setTextTitleColor(attributes.getValue("textTitleColor"));
		mAbout.setTextDescriptionColor(attributes.getValue("textDescriptionColor"));
	}
	
	/**
	 * Each flag is set only when present and is true only for the exact text true, so True or 1
	 * read as false; absent attributes keep the Line's own default.
	 */
	private void loadAttrLine( Attributes attributes){
		String isShowHD = attributes.getValue("showInHD");
		if( isShowHD != null ) {
			mLine.setShowInHD( isShowHD.equals( Boolean.toString( true ) ) );
		}
		
		String isShowLowResolution = attributes.getValue("showInLowResolution");
		if( isShowLowResolution != null ) {
			mLine.setShowInLowResolution(isShowLowResolution.equals( Boolean.toString(true) ) );
		}
		
		String isNFCRequired = attributes.getValue("nfcRequired");
		if( isNFCRequired != null ){
			mLine.setNFCRequired(isNFCRequired.equals(Boolean.toString(true)));
		}
		
	}
	
	/**
	 * Attaches the current action, then keeps the item only if its flag for the device's screen
	 * class is set: showInHD on HD screens, showInLowResolution otherwise.
	 */
	private void addMenuItem(){
		mMenuItem.setAction(mAction);
		if( Util.isHDResolution( mContext ) ){
			if( mMenuItem.isShowInHD() ){
				mMenuItemList.add(mMenuItem);
			}
		} else {
			if( mMenuItem.isShowInLowResolution() ){
				mMenuItemList.add(mMenuItem);
			}
		}
	}
	
	/**
	 * Same filter as addMenuItem, but also counts the kept item in mUndraggableItensSize.
	 */
	private void addMenuItemUndraggable(){
		mMenuItem.setAction(mAction);
		if( Util.isHDResolution( mContext ) ){
			if( mMenuItem.isShowInHD() ){
				mMenuItemList.add(mMenuItem);
				mUndraggableItensSize ++;
			}
		} else {
			if( mMenuItem.isShowInLowResolution() ){
				mMenuItemList.add(mMenuItem);
				mUndraggableItensSize ++;
			}
		}
	}
	
	/**
	 * Keeps the line under the same HD or low-resolution rule as menu items; a rejected line is
	 * simply not added to the tab.
	 */
	private void addLine(){
		if( Util.isHDResolution( mContext ) ){
			if( mLine.isShowInHD()){
				mLineList.add(mLine);
			}
		} else {
			if( mLine.isShowInLowResolution() ){
				mLineList.add( mLine );
			}
		}
	}
	
	private void clearListUnused(){
		mWidgetContent = null;
		mMenuItem = null;
		mInfo = null;
		mTab = null;
		mLine = null;
		mContentList = null;
	}
	
	private void loadAttrContent ( Attributes attributes ){
		mContent.setImage(attributes.getValue("image"));
	}
	
	private void loadAttrAction( Attributes attributes ){
		mAction.setType(attributes.getValue(Action.XML_ATTB_ACTION_DEFAULT) );
		mAction.setCommand(attributes.getValue(Action.XML_ATTB_COMMAND_DEFAULT));
		mAction.setCommandExtra(attributes.getValue(Action.XML_ATTB_COMMAND_DEFAULT_EXTRA));
	}
	
	private void loadAttrPlmn ( Attributes attributes ) {
		mPlmn.setImage(attributes.getValue("image"));
		mPlmn.setAction(attributes.getValue("action"));
		mPlmn.setCommand(attributes.getValue("command"));
		mPlmn.setCommandExtra(attributes.getValue("commandExtra"));
		mPlmn.setMcc(attributes.getValue("mcc"));
		mPlmn.setMnc(attributes.getValue("mnc"));
	}
	
	private void loadAttrPageIndicator ( Attributes attributes ){
		String footIndicatorUnderlineColor = attributes.getValue("footIndicatorUnderlineColor");
		mPageIndicator.setBackgroundColor(attributes.getValue("backgroundColor"));
		mPageIndicator.setFootIndicatorLineColor(attributes.getValue("footIndicatorLineColor"));
		// Only this attribute is guarded, so PageIndicator keeps its own underline color when it
		// is absent, while the other attributes are set even when null.
		if( footIndicatorUnderlineColor != null ){
			mPageIndicator.setFootIndicatorUnderlineColor(footIndicatorUnderlineColor);
		}
		mPageIndicator.setTitleColor(attributes.getValue("titleColor"));
		mPageIndicator.setTitleColorSelected(attributes.getValue("titleColorSelected"));
	}
	
	private void loadAttrHead ( Attributes attributes ){
		mHeader.setBackground(attributes.getValue("background"));
		mHeader.setLogo(attributes.getValue("logo"));
		mHeader.setHomeIcon(attributes.getValue("home_icon"));
		mHeader.setHomeIconPressed(attributes.getValue("home_icon_pressed"));
		mHeader.setHomeIconDisabled(attributes.getValue("home_icon_disabled"));
		mHeader.setSettingsIcon(attributes.getValue("settings_icon"));
		mHeader.setSettingsIconPressed(attributes.getValue("settings_icon_pressed"));
		mHeader.setAboutIcon(attributes.getValue("about_icon"));
		mHeader.setAboutIconPressed(attributes.getValue("about_icon_pressed"));
	}
	
	private void loadStaticAttrMenuItem( Attributes attributes) {
		MenuItem.sColorText = attributes.getValue("colorText");
		MenuItem.sColorBgText = attributes.getValue("colorBgText");
		MenuItem.sColorBgIcon = attributes.getValue("colorBgIcon");
	}

	private void loadAttrMenuItem(Attributes attributes) {
		mMenuItem.setTitle( attributes.getValue("title") );
		mMenuItem.setDescription( attributes.getValue("description"));
		mMenuItem.setIconPath( attributes.getValue("icon") );
		
		String mandatory = attributes.getValue("mandatory");
		// mandatory, showInHD, showInLowResolution and nfcRequired follow the same rule as in
		// loadAttrLine: set only when present, true only for the exact text true.
		if( mandatory != null ) mMenuItem.setMandatory( mandatory.equals( Boolean.toString(true) ) );
		
		String isShowHD = attributes.getValue("showInHD");
		if( isShowHD != null ) {
			mMenuItem.setShowInHD( isShowHD.equals( Boolean.toString( true ) ) );
		}
		
		String isShowLowResolution = attributes.getValue("showInLowResolution");
		if( isShowLowResolution != null ) {
			mMenuItem.setShowInLowResolution(isShowLowResolution.equals( Boolean.toString(true) ) );
		}
		
		String isNFCRequired = attributes.getValue("nfcRequired");
		if( isNFCRequired != null ){
			mMenuItem.setNFCRequired(isNFCRequired.equals(Boolean.toString(true)));
		}
	}
	
	/**
	 * Copies the stream into an app-private file, replacing any existing one. It reads the stream
	 * to its end. Errors are only printed, so the caller learns of them only when it opens the
	 * file.
	 */
	protected void saveFileOnFileSystem( Context ctx, InputStream is, String fileSystemNameFile ){
		Util.saveFileToFileSystem(ctx, fileSystemNameFile, is);
	}
	
	public List<MenuItem> getMenuItemList(){
		return mMenuItemList;
	}
	
	public Header getHeader(){
		return mHeader;
	}
	
	public PageIndicator getPageIndicator(){
		return mPageIndicator;
	}
	
	public List<Tab> getTabList(){
		return mTabList;
	}

	public Widget getWidget() {
		return mWidget;
	}
	
	/**
	 * True when at least one menu item survived the NFC and resolution filters in the current
	 * parse.
	 */
	public boolean hasSideBar(){
		if( mMenuItemList.size() == 0 ) return false;
		else return true;
	}
	
	public int getUndraggableItensSize(){
		return mUndraggableItensSize;
	}
	
	public About getAbout(){
		return mAbout;
	}
	
	@Override
	public int getSizeTab(){
		// mTabList stays null until a tabs element has been parsed, so calling this earlier throws
		// NullPointerException.
		return mTabList.size();
	}
	
	/**
	 * With false, returns the delay remembered from the first parse, or -1 if there was none; with
	 * true, re-reads the document through loadOriginalContent in reload mode and returns the delay
	 * just parsed, which keeps its previous value if that parse failed before reaching
	 * delayUpdate.
	 */
	public long getDelayUpdate( boolean reloadDelay ){
		long delay = 0;
		if( reloadDelay == false ){
			delay = mPreviousDelayContainer;
		} else {
			loadOriginalContent(mContext, true);
			delay = mDelayUpdateContainer;
		}
		return delay;
	}
}
