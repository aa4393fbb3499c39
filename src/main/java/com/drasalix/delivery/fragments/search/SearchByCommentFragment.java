package com.drasalix.delivery.fragments.search;

import com.drasalix.delivery.R;
import com.drasalix.delivery.database.Columns;

/**
 * Search by a part of the comment.
 */
public class SearchByCommentFragment extends SearchByAddressFragment {

    public SearchByCommentFragment() {
        column = Columns.COMMENT_LOWER;
        hint = R.string.delivery_search_comment_hint;
    }
}
