/*
 * Renames the carrier image files named by a content factory's header and tab contents to the MD5
 * of their content, and records each rename in the database. ResourceManager checks that record
 * before it loads a stored image. encryptFactory runs the header pass first and then the tab pass.
 * Each pass catches its own exceptions, so a failure in one does not stop the other. The read
 * helpers flatten the tabs into their contents and return the header's image map, giving an empty
 * list or null when there is no factory.
 */
package com.motorola.container40.security;

import android.content.Context;

import com.motorola.container40.controller.ControllerDatabase;
import com.motorola.container40.factory.IContentFactory;
import com.motorola.container40.model.Content;
import com.motorola.container40.model.FileContent;
import com.motorola.container40.model.Line;
import com.motorola.container40.model.Tab;
import com.motorola.container40.util.Constants;
import com.motorola.container40.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceMD5 extends SecurityMD5 {

    /**
     * May be null; every method then does nothing, or returns an empty or null result.
     */
    private IContentFactory mFactory;

    public ResourceMD5(IContentFactory factory) {
        mFactory = factory;
    }

    public void encryptFactory(Context context) {
        encryptHeadImages(context);
        encryptTabImages(context);
    }

    public void encryptHeadImages(Context context) {
        HashMap<String, String> images = null;
        try {
            if (mFactory != null) {
                images = mFactory.getHeader().getImages();
                iterateAndSaveContent(images, context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void encryptTabImages(Context context) {
        List<Content> contents = null;
        try {
            if (mFactory != null) {
                contents = getContentsFromTabs();
                for (Content content : contents) {
                    HashMap<String, String> images = content.getImages();
                    iterateAndSaveContent(images, context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects contents in tab, line, item order. An exception stops the walk and returns only
     * what was gathered up to that point.
     */
    public List<Content> getContentsFromTabs() {
        List<Content> contents = new ArrayList<Content>();
        try {
            if (mFactory != null) {
                List<Tab> tabs = mFactory.getTabList();
                for (Tab tab : tabs) {
                    for (Line line : tab.getLines()) {
                        for (Content content : line.getItems()) {
                            contents.add(content);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return contents;
    }

    /**
     * Returns null when the factory is null or reading the header throws.
     */
    public HashMap<String, String> getImagesFromHead() {
        HashMap<String, String> images = null;
        try {
            if (mFactory != null) {
                images = mFactory.getHeader().getImages();
            }
        } catch (Exception e) {
        }
        return images;
    }

    // Renames each existing image to its content hash and records the mapping in the database.
    private void iterateAndSaveContent(HashMap<String, String> images, Context context) {
        if (images != null) {
            ControllerDatabase controllerDatabase = new ControllerDatabase(context);
            for (Map.Entry<String, String> buffer : images.entrySet()) {
                // Only the map values are used; each value names a PNG in the carriers folder and
                // is given without its extension.
                File fileImageSearch = new File(Constants.PATH_FOLDER_DATA_CONTAINER + File.separatorChar
                        + Constants.PATH_FOLDER_CARRIERS + File.separator
                        + buffer.getValue() + Constants.EXTENSION_PNG);
                if (fileImageSearch.exists()) {
                    // A null hash means the file could not be read, and that image is skipped.
                    String hashImage = generateHashbyFileName(fileImageSearch.getPath());
                    if (hashImage != null) {
                        // The new name is the hash alone, with no extension, in the same folder. A
                        // second run therefore finds no file under the old name and records
                        // nothing again.
                        File renameFile = new File(Util.getFolderPath(fileImageSearch.getPath()) + hashImage);
                        // Only a renamed image is recorded, under its new path.
                        if (fileImageSearch.renameTo(renameFile)) {
                            FileContent fileContent = new FileContent();
                            // The relative path stored is the map value, the same key that lookups
                            // by relative path search for.
                            fileContent.setRelativePath(buffer.getValue());
                            fileContent.setPathImage(renameFile.getPath());
                            controllerDatabase.addFile(fileContent);
                        }
                    }
                }
            }
        }
    }
}
