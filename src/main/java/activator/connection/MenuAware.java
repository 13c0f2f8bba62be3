/*
 * Contract for objects tied to a menu resource id that hold a Menu instance and handle item
 * selection.
 */
package activator.connection;

import android.view.Menu;
import android.view.MenuItem;

import java.io.Serializable;

public interface MenuAware extends Serializable {
    Menu getMenu();

    int getMenuId();

    void setMenu(Menu _menu);

    boolean onMenuItemSelected(MenuItem item);
}
