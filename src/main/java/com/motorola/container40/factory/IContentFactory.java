package com.motorola.container40.factory;

import android.content.Context;

import com.motorola.container40.model.About;
import com.motorola.container40.model.Action;
import com.motorola.container40.model.Header;
import com.motorola.container40.model.MenuItem;
import com.motorola.container40.model.PageIndicator;
import com.motorola.container40.model.Tab;
import com.motorola.container40.model.Widget;

import java.io.IOException;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * Provides the contents and objects of the application: tabs, pages,
 * page indicator, menu items, actions, header, widgets and about.
 */
public interface IContentFactory {
	
	/**
	 * {@code getSizeTab} It returns the size of tabs of contents
	 */
	public int getSizeTab();

	/**
	 * {@code getTabList} It returns the list of tabs
	 */
	public List<Tab> getTabList();

	/**
	 * {@code getMenuItemList} It returns the list of MenuItem
	 */
	public List<MenuItem> getMenuItemList();

	/**
	 * {@code validateSchema} It returns boolean value for corresponding 
	 * to the validation by XML schema
	 */
	public boolean validateSchema(Context context) throws IOException, SAXException;

	/**
	 * {@code loadOriginalContent} It forces to load the original content
	 */
	public void loadOriginalContent(Context context, boolean setIdlePage);

	/**
	 * {@code hasSideBar} It returns boolean value if sidebar exist
	 */
	public boolean hasSideBar();
	
	/**
	 * @return the configured header
	 */
	public Header getHeader();
	
	/**
	 * @return the configured widgets
	 */
	public Widget getWidget();
	/**
	 * @return the configured about
	 */
	public About getAbout();
	
	/**
	 * @return the configured page indicator
	 */
	public PageIndicator getPageIndicator();
	
	/**
	 * @param isAfterDownloadCollection {@code boolean} if is necessary set a flag when it happens a download of CN
	 * 
	 * @return time in milliseconds to waiting update contents
	 */
	public long getDelayUpdate(boolean isAfterDownloadCollection);
	
	/**
	 * Saves the new state of the action at the given position
	 */
	public void saveNewActionState(Context context, int position, Action action);
	
	/**
	 * @return undraggable icons size
	 */
	public int getUndraggableItensSize();
	
	
}
