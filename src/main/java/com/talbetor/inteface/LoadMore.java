/*
 * Callback for loading more comments, given a progress bar and hint view.
 */
package com.talbetor.inteface;

import android.widget.ProgressBar;
import android.widget.TextView;

public interface LoadMore {
		void getComnents(ProgressBar progressBar,TextView hintView);

	}
