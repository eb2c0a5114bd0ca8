/*
 * Robolectric tests of DatabaseUtil's favourites, per-type content cache and per-type question
 * cache, plus Content equality. Every test uses the instance getInstance returns for the
 * application, and destory runs after each test. The content helper derives its fields from the
 * id, so expected values can be checked. For example, id 104 gives share 1040 and a share url
 * ending in /s/104.
 */
package com.calravo.tenqiushi.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calravo.tenqiushi.vo.Content;
import com.calravo.tenqiushi.vo.ElevenInfo;
import com.calravo.tenqiushi.vo.Option;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseUtilTest {

    /**
     * Obtained from the static getInstance for the test application.
     */
    private final DatabaseUtil db = DatabaseUtil.getInstance(RuntimeEnvironment.getApplication());

    @After
    public void tearDown() {
        // Releases the shared instance after each test.
        DatabaseUtil.destory();
    }

    /**
     * share is id times 10, while comment 7 and gif 1 are the same for every item.
     */
    private static Content content(long id, int type) {
        Content c = new Content();
        c.setId(id);
        c.setTypeID(type);
        c.setText("text " + id);
        c.setShare(id * 10);
        c.setComment(7);
        c.setSrcimg("http://app.example/src" + id + ".jpg");
        c.setThumbimg("http://app.example/thumb" + id + ".jpg");
        c.setGif(1);
        c.setShareurl("http://app.example/s/" + id);
        return c;
    }

    @Test
    public void favouriteIsSavedReadBackAndRemoved() {
        db.operateFrovite(content(5, 2), true);
        db.operateFrovite(content(6, 3), true);
        db.operateFrovite(content(5, 2), true); // saved again: still one row

        List<Content> favs = db.queryFav();
        assertEquals(2, favs.size());
        // The newest save comes first. Item 6 is at index 0 even though 5 was saved again after
        // it, so saving a duplicate did not move it.
        Content last = favs.get(0);
        assertEquals(6, last.getId());
        Content first = favs.get(1);
        assertEquals(2, first.getTypeID());
        assertEquals("text 5", first.getText());
        assertEquals("http://app.example/s/5", first.getShareurl());
        assertEquals(50, first.getShare());
        assertEquals("http://app.example/src5.jpg", first.getSrcimg());
        assertEquals("http://app.example/thumb5.jpg", first.getThumbimg());
        // Items read from the favourites table report isFav as 1.
        assertEquals(1, first.getIsFav());

        // false removes the favourite, leaving only item 6.
        db.operateFrovite(content(5, 2), false);
        favs = db.queryFav();
        assertEquals(1, favs.size());
        assertEquals(6, favs.get(0).getId());
    }

    @Test
    public void pageAndQuestionAreCachedAndReadBackByType() {
        List<Content> page = new ArrayList<Content>();
        for (int i = 1; i <= 10; i++) {
            page.add(content(100 + i, 2));
        }
        // Caches ten items, ids 101 to 110, under type 2.
        db.operateContentDB(page, 2);
        db.operateFrovite(content(104, 2), true);

        List<Content> read = db.queryContentTable(2);
        assertEquals(10, read.size());
        // Index 3 holds id 104 = 100 + 4, so the page reads back in the order it was stored.
        Content c = read.get(3);
        assertEquals(104, c.getId());
        assertEquals("text 104", c.getText());
        assertEquals(1040, c.getShare());
        assertEquals(7, c.getComment());
        assertEquals("http://app.example/src104.jpg", c.getSrcimg());
        assertEquals("http://app.example/thumb104.jpg", c.getThumbimg());
        assertEquals(1, c.getGif());
        assertEquals("http://app.example/s/104", c.getShareurl());
        assertEquals("a favourite shows as one on the page", 1, c.getIsFav());
        assertEquals(0, read.get(0).getIsFav());
        // Items cached under type 2 are not returned for type 1.
        assertTrue(db.queryContentTable(1).isEmpty());
        // Reading one cached item by id and type also reflects a favourite marked after caching.
        assertEquals("favourited after caching", 1, db.getContentFromSql(104, 2).getIsFav());

        ElevenInfo q = new ElevenInfo();
        q.setQtype(5);
        q.setQtitle("title");
        q.setQcontent("question");
        q.setQresult("B");
        q.setSlink("http://app.example/l");
        q.setSpiclink("http://app.example/p.jpg");
        q.setQauthor("author");
        q.setQtext("about");
        q.setQicon("http://app.example/i.png");
        Option a = new Option();
        a.setOtag("A");
        a.setOcontent("yes");
        a.setOcomment("why");
        // The second option has no comment set, and only the first option's three fields are
        // checked.
        Option b = new Option();
        b.setOtag("B");
        b.setOcontent("no");
        q.setData(Arrays.asList(a, b));
        // Stores the question and its options under type 2.
        db.operateElevenDB(q, 2);

        ElevenInfo back = db.queryQuestionTable(2);
        assertEquals(5, back.getQtype());
        assertEquals("title", back.getQtitle());
        assertEquals("question", back.getQcontent());
        assertEquals("B", back.getQresult());
        assertEquals("http://app.example/l", back.getSlink());
        assertEquals("http://app.example/p.jpg", back.getSpiclink());
        assertEquals("author", back.getQauthor());
        assertEquals("about", back.getQtext());
        assertEquals("http://app.example/i.png", back.getQicon());
        // Both options come back, in the order they were stored.
        assertEquals(2, back.getData().size());
        assertEquals("A", back.getData().get(0).getOtag());
        assertEquals("yes", back.getData().get(0).getOcontent());
        assertEquals("why", back.getData().get(0).getOcomment());
        // A type with no stored question returns an object with empty fields, not null, so
        // getQtitle can be called.
        assertEquals(null, db.queryQuestionTable(1).getQtitle());
    }

    @Test
    public void contentsWithOneIdAreOneAndNoneEqualsNull() {
        // Two separately built Contents with the same id are equal and hash alike, so the set
        // keeps only one.
        assertEquals(1, new HashSet<Content>(Arrays.asList(content(5, 2), content(5, 2))).size());
        // Comparing with null returns false instead of throwing.
        assertFalse(content(5, 2).equals(null));
    }
}
