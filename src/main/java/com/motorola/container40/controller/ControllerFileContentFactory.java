package com.motorola.container40.controller;

import android.content.Context;

import com.motorola.container40.factory.IContentFactory;
import com.motorola.container40.factory.XMLFileContentFactory;
import com.motorola.container40.model.Content;
import com.motorola.container40.security.ResourceMD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ControllerFileContentFactory {

	/**
	 * Holds the file name of the last factory passed to encryptFactory.
	 */
	String fileName;
	
	/**
	 * Create a list of files
	 * @param context
	 * @param containerFiles {@link java.util.List}
	 * @return {@link java.util.List} of {@link XMLFileContentFactory}
	 */
	public List<XMLFileContentFactory> getXmlFileContentFactory(Context context, List<String> containerFiles) {
		List<XMLFileContentFactory> xmls = new ArrayList<XMLFileContentFactory>();
		try {
			// A failure on any file stops the loop. Factories loaded before it are still returned,
			// and later files are skipped.
			for (int count = 0; count < containerFiles.size(); count++) {
				XMLFileContentFactory buffer = new XMLFileContentFactory(context, containerFiles.get(count));
				buffer.loadOriginalContent(context, XMLFileContentFactory.TypeXmlContentFactory.FILESYSTEM);
				xmls.add(buffer);
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		return xmls;
	}

	/**
	 * Verify the header of the files in SD card or Internal Memory, if both of them have different hrefs or are not created
	 * @param contentFactory
	 * @return
	 */
	public HashMap<String, String> getImagesFromHead(IContentFactory contentFactory) {
		// Null is returned when ResourceMD5 throws, so callers must tell null apart from an empty
		// map.
		HashMap<String, String> map = null;
		try {
			ResourceMD5 resourceMD5 = new ResourceMD5(contentFactory);
			map = resourceMD5.getImagesFromHead();

		} catch (Exception e) {
		}

		return map;
	}

	/**
	 * Verify the content of the files in SD card or Internal Memory, if both of them have different content or are not created
	 * @param contentFactory
	 * @return
	 */
	public List<Content> getContentsFromTabs(IContentFactory contentFactory) {
		// Null is returned when ResourceMD5 throws, not an empty list.
		List<Content> list = null;
		try {

			ResourceMD5 resourceMD5 = new ResourceMD5(contentFactory);

			list = resourceMD5.getContentsFromTabs();

		} catch (Exception e) {
		}

		return list;
	}

	/**
	 * Generate a MD5 for the {@link IContentFactory} object; the Thread's runnable is run on the calling thread
	 * @param factory
	 * @param context
	 */
	public void encryptFactory(final IContentFactory factory, final Context context) {

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {

				fileName = ((XMLFileContentFactory) factory).getFileName();
				ResourceMD5 resourceMD5 = new ResourceMD5(factory);
				resourceMD5.encryptFactory(context);
			}
		}, "ThreadncryptFactory");

		// run() executes inline, so this returns only after encryption finishes and exceptions
		// reach the caller. factory must be an XMLFileContentFactory or the cast fails.
		thread.run();
	}

}
