/*
 * Immutable placement of a shortcut: cell x, cell y, screen index, and a replace flag. Equality
 * and hashing ignore the replace flag, and ComponentInfo's equality inherits this through its
 * shortcut field.
 */
package com.motorola.cbs.launcher.model;

import java.util.Objects;

public class ShortcutInfo {
  private int mCellX = 0;
  private int mCellY = 0;
  private int mScreen = 0;
  private boolean mReplace = false;

  public ShortcutInfo(int cellX, int cellY, int screen, boolean replace) {
    mCellX = cellX;
    mCellY = cellY;
    mScreen = screen;
    mReplace = replace;
  }

  public int getCellX() {
    return mCellX;
  }

  public int getCellY() {
    return mCellY;
  }

  public int getScreen() {
    return mScreen;
  }

  public boolean getReplace() {
    return mReplace;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof ShortcutInfo)) {
      return false;
    }
    ShortcutInfo other = (ShortcutInfo) obj;
    // mReplace is left out here, which keeps this consistent with hashCode.
    return mCellY == other.mCellY && mCellX == other.mCellX && mScreen == other.mScreen;
  }

  @Override
  public int hashCode() {
    return Objects.hash(mCellX, mCellY, mScreen);
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    // For example, cell (2, 3) on screen 1 with replace set prints "X: 2, Y: 3, S: 1, R: Y.".
    sb.append("X: ").append(mCellX).append(", Y: ").append(mCellY).append(", S: ")
        .append(mScreen).append(", R: ").append(mReplace ? "Y." : "N.");
    return sb.toString();
  }
}
