package app.ui.base;

import android.app.Application;

import cat.bcn.bcnsostenible.database.entity.Category;
import cat.bcn.bcnsostenible.database.entity.District;
import cat.bcn.bcnsostenible.database.entity.MinPoint;
import cat.bcn.bcnsostenible.database.entity.Punt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterStateTest {

    @Test
    public void resetShowsTheBaseRoutesAndClearsTheFilters() {
        FilterState filter = new FilterState();
        Punt a = new Punt();
        Punt b = new Punt();
        // b is already visible before reset, and the size of 2 afterwards shows that reset
        // replaces visibleRoutes rather than appending to it.
        filter.baseRoutes.addAll(Arrays.asList(a, b));
        filter.visibleRoutes.add(b);
        filter.routes = new ArrayList<>(Arrays.asList(a));
        filter.searchText = "bike";
        filter.filterText = "Energia";
        filter.minPoints.add(new MinPoint());
        filter.selectedMinPoints.add(new MinPoint());
        filter.districts.add(new District());
        filter.selectedDistricts.add(new District());
        filter.categories.add(new Category());

        // Reset takes the base routes again in their order and empties every filter list and text,
        // but leaves baseRoutes and routes as they were.
        filter.reset();

        // The same point objects, in the base order; the base list and routes stay as they were.
        assertEquals(2, filter.visibleRoutes.size());
        assertSame(a, filter.visibleRoutes.get(0));
        assertSame(b, filter.visibleRoutes.get(1));
        assertEquals(2, filter.baseRoutes.size());
        assertEquals(1, filter.routes.size());
        assertEquals("", filter.searchText);
        assertEquals("", filter.filterText);
        assertTrue(filter.minPoints.isEmpty());
        assertTrue(filter.selectedMinPoints.isEmpty());
        assertTrue(filter.districts.isEmpty());
        assertTrue(filter.selectedDistricts.isEmpty());
        assertTrue(filter.categories.isEmpty());
    }

    @Test
    public void oneSharedInstance() {
        // Cleared first, since an earlier test in this process may already have created the
        // instance.
        FilterState.instance = null;
        assertTrue(FilterState.isInstanceNull());
        // getInstance creates the instance on its first call and returns that same one afterwards.
        assertSame(FilterState.getInstance(), FilterState.getInstance());
        assertFalse(FilterState.isInstanceNull());
    }
}
