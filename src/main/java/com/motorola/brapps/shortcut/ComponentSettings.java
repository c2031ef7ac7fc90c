/*
 * Holds component settings per carrier as a list of Carrier entries. Each entry is a
 * ChannelConfiguration plus the ComponentInfo items that belong to it, and both lists start empty
 * rather than null.
 */
package com.motorola.brapps.shortcut;

import com.motorola.cbs.launcher.model.ComponentInfo;
import com.motorola.cbs.match.ChannelConfiguration;

import java.util.ArrayList;
import java.util.List;

public class ComponentSettings {
    public List<Carrier> carriers;

    public ComponentSettings() {
        carriers = new ArrayList<>();
    }

    public static class Carrier extends ChannelConfiguration {
        public List<ComponentInfo> componentsInfo;

        public Carrier() {
            componentsInfo = new ArrayList<>();
        }

        /**
         * Adds ", component: " and each item's text after the base description. A null or empty
         * list gives only the base text.
         */
        @Override
        public String toString() {
            StringBuilder carrierInfo = new StringBuilder();
            carrierInfo.append(super.toString());
            if (componentsInfo != null && componentsInfo.size() > 0) {
                for (ComponentInfo info : componentsInfo) {
                    carrierInfo.append(", ");
                    carrierInfo.append("component: ").append(info.toString());
                }
            }

            return carrierInfo.toString();
        }

        /**
         * Returns only the base ChannelConfiguration text, without the component list.
         */
        public String toTitleString() {
            return super.toString();
        }
    }

}
