// Stand-in for MultiActionTextView (ajra) MultiActionTextviewClickListener: called with the InputObject whose span was tapped.
package com.ajra.multiactiontextview;

public interface MultiActionTextviewClickListener {
	void onTextClick(InputObject inputObject);
}
