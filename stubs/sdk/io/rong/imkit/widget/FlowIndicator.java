// Stand-in for the RongCloud IM kit's ViewFlow pager: an indicator that follows the pager's page.
package io.rong.imkit.widget;

import android.view.View;

public interface FlowIndicator {
	void setViewFlow(ViewFlow viewFlow);

	void onSwitched(View view, int position);
}
