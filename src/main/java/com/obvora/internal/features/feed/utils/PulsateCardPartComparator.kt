/*
 * One comparator, ordering parts by their integer position.
 */
package com.obvora.internal.features.feed.utils

import com.obvora.internal.data.model.feed.cards.parts.PulsateCardFrontBack

/** Card parts by ascending position. */
class PulsateCardPartComparator : Comparator<PulsateCardFrontBack> {
    /**
     * Signum folds the difference to -1, 0 or 1: positions 3 and 1 give 1, so part 3 comes after
     * part 1.
     */
    override fun compare(o1: PulsateCardFrontBack, o2: PulsateCardFrontBack): Int = Integer.signum(o1.position - o2.position)
}
