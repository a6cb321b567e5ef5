package com.obbelix.whatsthisworth.config;

import java.util.HashSet;
import java.util.Set;

/**
 * Checks item IDs against the excludedItems config list.
 */
public final class ExclusionList {

    public static boolean isExcluded(String itemId) {
        Set<String> ids = new HashSet<>(WWConfig.excludedItems.get());
        return ids.contains(itemId);
    }

    private ExclusionList() {}
}
