package common;

import java.util.Map;

import dalvofen.Footprint;
import dalvofen.FootprintData;

/**
 * One undo entry: what kind of edit, on which item and layer, and a copy of the item taken
 * before the edit. Base class of the packages' own undo entries.
 */
public class EditRecord {
	/** Kind of edit (canvas: 10 added, 11 changed, 12 moved, 13 deleted). */
	public int kind;
	/** Layer the item was on when recorded. */
	public int layer;
	/** Layer a deleted item goes back to. */
	public int targetLayer;
	/** The layer map the item lives in. */
	public Map layers;
	/** The live item that was edited. */
	public Object target;
	/** Copy of the item before the edit. */
	public Object snapshot;
	/** Copy of the footprint before the edit (footprint editor). */
	public Footprint footprint;
	/** The footprint's data (footprint editor). */
	public FootprintData data;

	public EditRecord() {
	}
}
