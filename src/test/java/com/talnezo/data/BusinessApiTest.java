/*
 * Checks that BusinessRepository turns stub-server answers into the app's models: a business
 * detail by slug, a filtered search, the displayable reviews, and the favourite flow. In that
 * flow, loadFavoriteCountBySlug is expected to put the business into the user's list, and
 * loadFavoriteCount with the returned id to lower the count by one. Unknown inputs end with a null
 * detail or a reported error.
 */
package com.talnezo.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talnezo.AppRunner;
import com.talnezo.data.api.business.remote.BusinessRepository;
import com.talnezo.data.model.Business;
import com.talnezo.data.model.BusinessSearchResult;
import com.talnezo.data.model.Favorite;
import com.talnezo.data.model.Review;
import com.talnezo.data.model.SearchFilters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BusinessApiTest {
    @Test
    public void businessSearchReviewsAndFavouritesComeBackAsTheAppsModels() throws Exception {
        AppRunner app = new AppRunner();
        app.launchSignedIn("maria@example.com");
        BusinessRepository repo = new BusinessRepository(app.current);

        Wait<Business> detail = new Wait<>();
        repo.loadBusinessDetail("studio-bella", detail);
        Business bella = detail.get();
        assertEquals("Studio Bella", bella.getName());
        assertFalse(bella.getSchedules().isEmpty());

        Wait<List<BusinessSearchResult>> search = new Wait<>();
        // Searches for "haircut"; the first result must be the expected business, and its first
        // service name must contain the term ignoring case.
        repo.searchBusinesses("1", null, 1, new SearchFilters("haircut", "São Paulo", "SP", null, null, null, false), search);
        List<BusinessSearchResult> found = search.get();
        assertEquals("Studio Bella", found.get(0).getBusiness().getName());
        assertTrue(found.get(0).getServices().get(0).getName().toLowerCase().contains("haircut"));

        Wait<List<Review>> reviews = new Wait<>();
        repo.loadDisplayableReviews(bella.getId(), 1, reviews);
        assertEquals("Friendly staff and a great cut.", reviews.get().get(0).getComment());

        Wait<Favorite> favourite = new Wait<>();
        repo.loadFavoriteCountBySlug("studio-bella", favourite);
        Favorite added = favourite.get();
        Wait<List<Business>> mine = new Wait<>();
        repo.loadUserBusinesses(null, 1, mine);
        assertEquals("studio-bella", mine.get().get(0).getSlug());
        Wait<Favorite> removed = new Wait<>();
        repo.loadFavoriteCount(added.getId(), removed);
        // For example, a count of 3 after adding must come back as 2 after the second call.
        assertEquals(added.getCount() - 1, removed.get().getCount());

        Wait<Business> unknownSlug = new Wait<>();
        repo.loadBusinessDetail("no-such-salon", unknownSlug);
        // An unknown slug is expected to succeed with a null value, because get() would fail the
        // test on an error.
        assertNull(unknownSlug.get());
        Wait<List<Review>> missing = new Wait<>();
        repo.loadDisplayableReviews("999", 1, missing);
        // await() returns the reported error, so a non-null result means the unknown id ended in
        // an error rather than an empty list.
        assertNotNull(missing.await());
    }
}
