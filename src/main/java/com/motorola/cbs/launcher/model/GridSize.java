/*
 * Immutable row and column count; zero or negative inputs become 0, so isValid is true only when
 * both dimensions are positive.
 */
package com.motorola.cbs.launcher.model;

public class GridSize {
  private int mRows = 0;
  private int mColumns = 0;

  public GridSize(int rows, int columns) {
    mRows = rows > 0 ? rows : 0;
    mColumns = columns > 0 ? columns : 0;
  }

  public int getRows() {
    return mRows;
  }

  public int getColumns() {
    return mColumns;
  }

  public boolean isValid() {
    return (mRows > 0) && (mColumns > 0);
  }
}
