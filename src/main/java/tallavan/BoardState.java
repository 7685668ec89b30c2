/*
 * Pairs a new empty FootprintData with a new TextItem as the board model; both fields are public.
 */
package tallavan;

import common.TextItem;
import dalvofen.FootprintData;
import welriren.Part;

public final class BoardState {
   public FootprintData footprint = new FootprintData();
   public TextItem boardModel;

   public BoardState() {
      new Part();
      this.boardModel = new TextItem();
   }
}
