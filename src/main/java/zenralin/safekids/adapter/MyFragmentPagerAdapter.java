/*
 * Supplies the pages of a FragmentPagerAdapter. getItem builds a fresh fragment for the position
 * asked, and getCount fixes the number of pages.
 */
package zenralin.safekids.adapter;

import zenralin.safekids.activities.AlertaPanico;
import zenralin.safekids.activities.ConfiguracionFragment;
import zenralin.safekids.activities.ContactosFragment;
import zenralin.safekids.activities.LocalizacionFragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of the administrator's ViewPager, in the order of MainActivity's tabs: contacts, general
 * settings, panic alert and location.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

	/**
	 * This must match both the tab count and the cases in getItem, because the pager only asks for
	 * positions 0 to PAGINAS - 1.
	 */
	private static final int PAGINAS = 4;

	public MyFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int posicion) {
		switch (posicion) {
		case 0:
			return new ContactosFragment();
		case 1:
			return new ConfiguracionFragment();
		case 2:
			return new AlertaPanico();
		// Position 3 lands here, and so would any position not listed above.
		default:
			return new LocalizacionFragment();
		}
	}

	@Override
	public int getCount() {
		return PAGINAS;
	}
}
