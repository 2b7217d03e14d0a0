/*
 * Paged access to stored location samples: load, delete, completion check.
 */
package com.syvivel.xmpplib;

import java.util.List;

public interface GisOffLineDataDBHelper {
	List<GisOffLineDataBase> LoadCurPage();
	void DelCurPage();
	boolean isLoadDataFinish();
}
