/*
 * Checks search from start to finish. From the main screen, ViCardInfosSearchActivity filters
 * cards as the query text changes; a result opens ViCardDetailedInformation, whose back button
 * leads to the search screen again.
 */
package com.dalbelia.vicard.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dalbelia.vicard.ProgramTest;

import org.junit.Test;

public class SearchTest extends ProgramTest {

	@Test
	public void theQueryListsTheMatchingCardWhoseDetailsLeadBackToTheSearch() {
		storeCard("张三", "经理", "乙公司", "1", "");
		storeCard("Alice", "工程师", "甲公司", "2", "");
		PersonalMainActivity main = start(PersonalMainActivity.class, new Intent());
		main.findViewById(R.id.iv_vicard_search).performClick();
		ViCardInfosSearchActivity search = next(main, ViCardInfosSearchActivity.class);
		((EditText) search.findViewById(R.id.et_vicard_search_01)).setText("甲");
		ListView results = (ListView) search.findViewById(R.id.list_search_vicard_infomations);
		assertEquals(1, results.getAdapter().getCount());
		results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
		ViCardDetailedInformation details = next(search, ViCardDetailedInformation.class);
		assertEquals("Alice", ((android.widget.TextView) details.findViewById(R.id.tv_search_personal_detailedInfos_userName)).getText().toString());
		details.findViewById(R.id.iv_search_personal_detailedInfos_back).performClick();
		next(details, ViCardInfosSearchActivity.class);
	}
}
