package jalvonex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Groups a synchronized map, a list and a Symbol, all created empty; only single map calls are
 * synchronized, not iteration.
 */
public final class ProjectCache {
	Map cacheMap;
	ArrayList entries;
	Symbol modelCache;
	
	public ProjectCache()
	{
		cacheMap = Collections.synchronizedMap(new HashMap());
		entries = new ArrayList();
		modelCache = new Symbol();
	}
}
