/*
 * Drives the community screens through MainActivity's fourth bottom tab and checks both the
 * rendered rows and what the server's store holds. Each test logs in, seeds posts or replies with
 * post, then taps its way from the boards strip into a board, the writing screen or a post's
 * detail. The helpers find views by id anywhere in a tree, count and fetch XListView rows past
 * their header views, and build polling conditions for waitUntil. Waiting is needed because the
 * lists fill only after their requests come back.
 */
package com.galnelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnelix.dada.activity.MainActivity;
import com.galnelix.dada.activity.PlacardDetailActivity;
import com.galnelix.dada.activity.PostDetailActivity;
import com.galnelix.dada.activity.SendPostActivity;
import com.galnelix.net.ZwyDefine;
import com.valsato.convenientlift.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import me.maxwin.view.XListView;

/** The community tab: boards and recent posts, a board's posts, writing a post, reading and replying. */
public class CommunityTest extends AppHarness {
	/** Opens MainActivity's community tab and waits for the boards. */
	private MainActivity community() throws Exception {
		// Each call launches a new MainActivity, so earlier instances are not reused.
		final MainActivity main = launch(MainActivity.class);
		((ViewGroup) main.findViewById(R.id.bottom_view)).getChildAt(3).performClick();
		// Ends once the boards strip has at least one child, so callers can read the board rows at
		// once without polling.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((ViewGroup) main.findViewById(R.id.community_top_view)).getChildCount() > 0;
			}
		});
		return main;
	}

	/**
	 * Gathers every view under root, root included, whose id matches, in parent-before-children
	 * tree order. Index 2 of the result is therefore the third match in the tree.
	 */
	private static List<View> rows(View root, int id) {
		List<View> out = new ArrayList<View>();
		collect(root, id, out);
		return out;
	}

	/**
	 * A matching view is still searched inside, so nested views with the same id are all
	 * collected.
	 */
	private static void collect(View v, int id, List<View> out) {
		if (v.getId() == id)
			out.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), id, out);
	}

	private static String textIn(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * The adapter count of an XListView also covers its header and footer views. For example, an
	 * adapter reporting 12 with one header and one footer gives 10 data rows.
	 */
	private static int items(XListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * Re-evaluated on each poll, since the list's count changes only when its page request
	 * returns.
	 */
	private static Callable<Boolean> itemsAre(final XListView list, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return items(list) == n;
			}
		};
	}

	/** The row view of item i of a list (after its headers). */
	private static View row(XListView list, int i) {
		// Asks the adapter for a new row with no view to reuse, shifted past the header views so
		// that i = 0 is the first post.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	/** Picks the album entry of SelectImageDialog and answers the host's picker with a PNG. */
	private static void pickPicture(Activity from) throws Exception {
		// The dialog's list has no id. Views with View.NO_ID (-1) are gathered, and the first
		// ListView among them in tree order is kept.
		ListView choices = null;
		for (View v : rows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), -1))
			if (choices == null && v instanceof ListView)
				choices = (ListView) v;
		// Position 1 of the dialog's choices is the album entry, and its btn_item is the view that
		// takes the click.
		choices.getAdapter().getView(1, null, choices).findViewById(R.id.btn_item).performClick();
		givePicture(from);
	}

	/** The id of the stored post with that title. */
	private String postId(String title) {
		// Returns the id of the first post whose title matches, or null if none does. The tests
		// keep titles unique, so the first match is the wanted post.
		for (Map<String, String> p : server.store.posts.values())
			if (p.get("title").equals(title))
				return p.get("id");
		return null;
	}

	/**
	 * Covers the tab's board counts and newest-first posts, a board's ten-item first page and its
	 * 加载更多 footer, and opening a post from the board.
	 */
	@Test
	public void tabListsBoardsAndPostsAndABoardPages() throws Exception {
		loginAs("13700000001", "阿强");
		// Twelve posts go to board 3, so its list needs a second page after the first ten.
		for (int i = 1; i <= 12; i++)
			post(ZwyDefine.SEND_POST_TYPE, "placard_id", "3", "title", "帖子" + i, "content", "内容" + i);
		MainActivity main = community();
		List<View> boards = rows(main.findViewById(R.id.community_top_view), R.id.placard_click_view);
		// One board row per stored placard.
		assertEquals(server.store.placards.size(), boards.size());
		// The third row is the board the twelve posts were sent to, and its counter shows all
		// twelve.
		assertEquals("车友闲聊", textIn(boards.get(2), R.id.title_text));
		assertEquals("12个主题", textIn(boards.get(2), R.id.count_text));
		List<View> posts = rows(main.findViewById(R.id.community_item_view), R.id.post_item_click_view);
		// The tab's recent list is newest first, so the last post sent heads it.
		assertEquals("帖子12", textIn(posts.get(0), R.id.title_text));
		assertEquals("阿强", textIn(posts.get(0), R.id.name_text));

		// the board shows its newest ten, then the next page
		boards.get(2).performClick();
		Activity board = next(main);
		assertTrue(board instanceof PlacardDetailActivity);
		assertEquals("发帖", text(board, R.id.btn_title_right));
		final XListView list = (XListView) board.findViewById(R.id.x_list);
		waitUntil(itemsAre(list, 10));
		assertEquals("帖子12", textIn(row(list, 0), R.id.title_text));
		assertEquals("0 回复", textIn(row(list, 0), R.id.comment_text));
		// The last adapter row is the footer, and its first child is the 加载更多 text that asks for
		// the next page.
		TextView more = (TextView) ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
		assertEquals("加载更多", more.getText().toString());
		more.performClick();
		waitUntil(itemsAre(list, 12));
		// The footer text is hidden once all twelve posts are listed.
		assertEquals(View.GONE, more.getVisibility());
		assertEquals("帖子1", textIn(row(list, 11), R.id.title_text));

		// a post of the board opens its detail
		row(list, 1).findViewById(R.id.post_item_click_view).performClick();
		// getNextStartedActivity reads the intent the tap started, so the posts_id extra can be
		// checked without building the detail screen.
		Intent open = shadowOf(board).getNextStartedActivity();
		assertEquals(PostDetailActivity.class.getName(), open.getComponent().getClassName());
		// On the newest-first board, row 1 is 帖子11, so its stored id must be the one passed.
		assertEquals(postId("帖子11"), open.getStringExtra("posts_id"));
	}

	/**
	 * Writes a post on a writable board with a picture and checks the empty-title guard. It then
	 * checks what the server stored and where the post shows up afterwards.
	 */
	@Test
	public void writeAPostWithAPicture() throws Exception {
		loginAs("13700000002", "小芳");
		MainActivity main = community();
		// The second board is the writable one; the first is checked at the end for offering no
		// 发帖.
		rows(main.findViewById(R.id.community_top_view), R.id.placard_click_view).get(1).performClick();
		final Activity board = next(main);
		click(board, R.id.btn_title_right);
		final SendPostActivity send = (SendPostActivity) next(board);
		// Taken before sending. It shows later that the refused tap stored nothing, and it is the
		// position of the new post in the store.
		int before = server.store.posts.size();

		type(send, R.id.title_edit, "周五拼车");
		type(send, R.id.content_edit, "周五晚上有人一起回家吗");
		assertEquals("发帖", text(send, R.id.btn_title_right));
		click(send, R.id.add_image);
		// The picture is attached before the title is emptied, so the refused tap has a picture
		// but no title.
		pickPicture(send);

		// with the title emptied again there is no 发帖 and a tap sends nothing
		type(send, R.id.title_edit, "");
		assertEquals("", text(send, R.id.btn_title_right));
		click(send, R.id.btn_title_right);
		// A short real-time wait and a main-looper idle give any request started by the tap time
		// to land before checking that none did.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(toast());
		assertEquals(before, server.store.posts.size());

		type(send, R.id.title_edit, "周五拼车");
		click(send, R.id.btn_title_right);
		waitUntil(finishing(send));
		assertEquals("发表成功", toast());
		final Map<String, String> stored;
		// Under the store's lock, the posts are copied and the entry at position before is taken:
		// the one added since the count.
		synchronized (server.store) {
			stored = new ArrayList<Map<String, String>>(server.store.posts.values()).get(before);
		}
		assertEquals("周五拼车", stored.get("title"));
		assertEquals("周五晚上有人一起回家吗", stored.get("content"));
		assertEquals("2", stored.get("placard_id"));
		assertEquals(server.store.userByPhone("13700000002").get("user_id"), stored.get("user_id"));
		// The part of img after its last '/' must be a key in the server's files, which shows the
		// picture was uploaded.
		assertTrue(server.store.files.containsKey(stored.get("img").substring(stored.get("img").lastIndexOf('/') + 1)));

		// listed first on the tab and on the board; its detail shows the picture served back
		final MainActivity again = community();
		assertEquals("周五拼车", textIn(rows(again.findViewById(R.id.community_item_view), R.id.post_item_click_view).get(0), R.id.title_text));
		rows(again.findViewById(R.id.community_top_view), R.id.placard_click_view).get(1).performClick();
		Activity board2 = next(again);
		final XListView list = (XListView) board2.findViewById(R.id.x_list);
		// This board holds two posts, with the new one first.
		waitUntil(itemsAre(list, 2));
		assertEquals("周五拼车", textIn(row(list, 0), R.id.title_text));
		row(list, 0).findViewById(R.id.post_item_click_view).performClick();
		final Activity detail = next(board2);
		// The detail loads its picture asynchronously; the wait ends once a drawable is set.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) detail.findViewById(R.id.image_view)).getDrawable() != null;
			}
		});

		// a board that is not writable offers no 发帖
		rows(again.findViewById(R.id.community_top_view), R.id.placard_click_view).get(0).performClick();
		assertEquals("", text(next(again), R.id.btn_title_right));
	}

	/**
	 * One user posts and another replies, then a third user reads the post and replies. The reply
	 * counts, floor numbers and the server's tally are checked along the way.
	 */
	@Test
	public void readAPostAndReply() throws Exception {
		loginAs("13700000003", "老周");
		post(ZwyDefine.SEND_POST_TYPE, "placard_id", "4", "title", "捡到钥匙", "content", "在东门捡到一串钥匙");
		String id = postId("捡到钥匙");
		// The reply is sent while the post's author is still logged in. The reader who logs in
		// next therefore sees a reply that is not their own.
		post(ZwyDefine.SEND_POST_COMMENT_TYPE, "posts_id", id, "content", "是我的，谢谢");
		loginAs("13700000004", "小林");

		MainActivity main = community();
		View first = rows(main.findViewById(R.id.community_item_view), R.id.post_item_click_view).get(0);
		// The newest post heads the tab and shows its one reply.
		assertEquals("1 回复", textIn(first, R.id.comment_text));
		first.performClick();
		final PostDetailActivity detail = (PostDetailActivity) next(main);
		final XListView list = (XListView) detail.findViewById(R.id.x_list);
		// One reply row once the detail has loaded its comments.
		waitUntil(itemsAre(list, 1));
		assertEquals("捡到钥匙", text(detail, R.id.title_text));
		assertEquals("在东门捡到一串钥匙", text(detail, R.id.info_text));
		assertEquals("老周", text(detail, R.id.name_text));
		assertEquals("跟贴(1)", text(detail, R.id.count_text));
		assertEquals("是我的，谢谢", textIn(row(list, 0), R.id.content_view));
		// Floors count from 1.
		assertEquals("1楼", textIn(row(list, 0), R.id.count_text));

		click(detail, R.id.send_comment_button);
		// send_comment_button only opens the input area; send_button inside it sends the reply.
		assertTrue(shown(detail, R.id.input_view));
		type(detail, R.id.comment_edit, "太好了");
		click(detail, R.id.send_button);
		// The new reply is added as the second row. The header changes to 跟贴(2) and the input area
		// closes.
		waitUntil(itemsAre(list, 2));
		assertEquals("太好了", textIn(row(list, 1), R.id.content_view));
		assertEquals("小林", textIn(row(list, 1), R.id.name_text));
		assertEquals("跟贴(2)", text(detail, R.id.count_text));
		assertFalse(shown(detail, R.id.input_view));
		// Read under the store's lock. comment_num and the reply table both count the two replies.
		synchronized (server.store) {
			assertEquals("2", server.store.posts.get(id).get("comment_num"));
			assertEquals(2, server.store.postComments.size());
		}
	}

	/**
	 * Checks the unread dots on the boards strip and the detail's refusal of an empty reply.
	 */
	@Test
	public void unreadDotsAndAnEmptyReply() throws Exception {
		loginAs("13700000005", "阿梅");
		// Another user's post on board 5, then the viewer's own post on board 3.
		post(ZwyDefine.SEND_POST_TYPE, "placard_id", "5", "title", "建议", "content", "希望能按时间筛选");
		loginAs("13700000006", "大刘");
		post(ZwyDefine.SEND_POST_TYPE, "placard_id", "3", "title", "自己的帖子", "content", "不算未读");

		// another user's new post marks its board; one's own does not
		MainActivity main = community();
		List<View> boards = rows(main.findViewById(R.id.community_top_view), R.id.placard_click_view);
		// Index 4 is board 5, which shows one unread post.
		assertEquals(View.VISIBLE, boards.get(4).findViewById(R.id.red_dot_text).getVisibility());
		assertEquals("1", textIn(boards.get(4), R.id.red_dot_text));
		// INVISIBLE, not GONE, so the row keeps its layout.
		assertEquals(View.INVISIBLE, boards.get(2).findViewById(R.id.red_dot_text).getVisibility());

		// once the board was read, the tab shows it read
		boards.get(4).performClick();
		Activity board = next(main);
		final XListView list = (XListView) board.findViewById(R.id.x_list);
		// The board's one post has loaded before a fresh tab is launched to read the dots again.
		waitUntil(itemsAre(list, 1));
		main = community();
		boards = rows(main.findViewById(R.id.community_top_view), R.id.placard_click_view);
		assertEquals(View.INVISIBLE, boards.get(4).findViewById(R.id.red_dot_text).getVisibility());

		// an empty reply is refused on the screen
		row(list, 0).findViewById(R.id.post_item_click_view).performClick();
		// Started from the board screen, which stays alive after the new MainActivity was
		// launched.
		final PostDetailActivity detail = (PostDetailActivity) next(board);
		// 跟贴(0) appears once the detail's data is in.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "跟贴(0)".equals(text(detail, R.id.count_text));
			}
		});
		click(detail, R.id.send_comment_button);
		click(detail, R.id.send_button);
		assertEquals("请输入内容", toast());
		// A real-time pause lets any stray request reach the server before checking that no reply
		// was stored.
		Thread.sleep(200);
		assertTrue(server.store.postComments.isEmpty());
	}
}
