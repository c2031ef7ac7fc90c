/*
 * Holds a component's class name, enabled and deprecated flags, and an optional shortcut
 * placement. Equality and hashing use only the class name and shortcut, so two entries that differ
 * only in their flags are equal and collapse into one entry in hash-based sets.
 */
package com.motorola.cbs.launcher.model;

import java.util.Objects;

public class ComponentInfo {
  public String className = null;
  public boolean enabled = false;
  public ShortcutInfo shortcut = null;
  public boolean deprecated = false;

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof ComponentInfo)) {
      return false;
    }
    ComponentInfo other = (ComponentInfo) obj;
    return Objects.equals(this.className, other.className)
        && Objects.equals(this.shortcut, other.shortcut);
  }

  @Override
  public String toString() {
    return "classname: "
        + className
        + ", is enabled: "
        + enabled
        + ", shortcut: "
        + ((shortcut != null) ? shortcut.toString() : "no");
  }

  @Override
  public int hashCode() {
    return Objects.hash(className, shortcut);
  }
}
