/*
 * Tests CategoryActivity's article lists against an article server on this machine, reached by
 * setting request_ip and request_port on the activity before setup. The before hook runs
 * AsyncTasks at once on the calling thread, so the lists fill in turn; the after hook, and the
 * background test itself, restore Robolectric's default executor. The tests cover the three tabs
 * and opening an article, background results reaching the list on the main thread, and a failed
 * load that keeps the given list while guide5 hides the tab bar.
 */
package com.dalmezo.tracker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.dalmezo.tracker.web.Paper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest extends TestSupport {
	@Before
	public void articlesLoadInTurn() {
		// Runnable::run makes each task's work happen synchronously in the thread that executes
		// it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void articlesLoadInTheBackground() {
		ShadowPausedAsyncTask.reset();
	}

	/** Opens the guide with its requests pointed at this machine's article server. */
	private static CategoryActivity open(String guide, String port, List<Paper> tab1) {
		// buildActivity creates the activity without running onCreate, so the fields set through
		// get() are in place before setup runs the lifecycle.
		ActivityController<CategoryActivity> c = Robolectric.buildActivity(CategoryActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class).putExtra("category", guide));
		c.get().request_ip = "127.0.0.1";
		c.get().request_port = port;
		if (tab1 != null) {
			// A caller's list replaces tab 1's, so a test can seed it or watch what is added to
			// it.
			c.get().articlelistTab1 = tab1;
		}
		return c.setup().get();
	}

	private static String title(ListView list, int position) {
		// Builds a row from the adapter to read its title without needing a laid-out list.
		return text(list.getAdapter().getView(position, null, list), R.id.item_paper_title_tv);
	}

	@Test
	public void threeTabsOfArticlesAndOneOpened() throws Exception {
		CategoryActivity a = open("guide1", "8080", null);
		assertEquals(a.getString(R.string.guide_1), text(a, R.id.pet_guide_title_textview));
		ListView tab1 = (ListView) a.findViewById(R.id.list_category_paper_tab1);
		await(() -> tab1.getAdapter().getCount() == 2);
		assertEquals("第一次养狗要准备什么", title(tab1, 0));
		assertEquals("2026-11-01", text(tab1.getAdapter().getView(0, null, tab1), R.id.item_paper_date_tv));

		click(a, "问答");
		ListView tab2 = (ListView) a.findViewById(R.id.list_category_paper_tab2);
		await(() -> tab2.getAdapter().getCount() == 1);
		assertEquals("狗狗为什么总是叫", title(tab2, 0));
		assertEquals(View.GONE, tab1.getVisibility());
		click(a, "百科");
		ListView tab3 = (ListView) a.findViewById(R.id.list_category_paper_tab3);
		await(() -> tab3.getAdapter().getCount() == 1);
		assertEquals(View.VISIBLE, tab3.getVisibility());

		// Back on the first tab, the row at position 1 opens PaperDetail with the category's
		// display name; the detail page then shows that row's title and loads its URL.
		click(a, "推荐");
		tab1.performItemClick(null, 1, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(PaperDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(a.getString(R.string.guide_1), detail.getStringExtra("CATEGORY"));
		PaperDetail page = start(PaperDetail.class, detail);
		assertEquals("幼犬第一周", text(page, R.id.paperTitle));
		assertEquals("http://tracker.example:8080/webDynamic/paper?m_id=2",
				shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void articlesLoadedInTheBackgroundReachTheListOnTheMainThread() throws Exception {
		// Going back to the default executor makes loading run on a background thread, as it does
		// in the app.
		ShadowPausedAsyncTask.reset();
		final List<Thread> writers = new CopyOnWriteArrayList<Thread>();
		// Records the thread of every addAll on tab 1's list; the assertion below allows exactly
		// one call, made on the main thread.
		CategoryActivity a = open("guide1", "8080", new ArrayList<Paper>() {
			@Override
			public boolean addAll(Collection<? extends Paper> papers) {
				writers.add(Thread.currentThread());
				return super.addAll(papers);
			}
		});
		ListView tab1 = (ListView) a.findViewById(R.id.list_category_paper_tab1);
		await(() -> tab1.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList(Looper.getMainLooper().getThread()), writers);
	}

	@Test
	public void listIsKeptWhenTheServerFailsAndGuideFiveHasNoTabs() {
		Paper kept = new Paper();
		kept.m_title = "已有文章";
		kept.m_date = "2026-10-01";
		// With port 1 the load fails, so the seeded paper must stay the only row.
		CategoryActivity a = open("guide5", "1", new ArrayList<Paper>(Arrays.asList(kept)));
		ListView tab1 = (ListView) a.findViewById(R.id.list_category_paper_tab1);
		assertEquals(1, tab1.getAdapter().getCount());
		assertEquals("已有文章", title(tab1, 0));
		assertEquals(View.GONE, a.findViewById(R.id.bottomTab).getVisibility());
	}
}
