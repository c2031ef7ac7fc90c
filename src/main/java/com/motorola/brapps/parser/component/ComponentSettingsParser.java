/*
 * Contract for a source that produces ComponentSettings and reports its name.
 */
package com.motorola.brapps.parser.component;

import com.motorola.brapps.shortcut.ComponentSettings;

public interface ComponentSettingsParser {
    ComponentSettings parse();

    String getName();
}
