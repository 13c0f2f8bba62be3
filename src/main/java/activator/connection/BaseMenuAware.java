/*
 * Partial MenuAware that fixes the menu resource id at construction and stores the Menu passed in
 * later; subclasses supply item handling.
 */
package activator.connection;

import android.view.Menu;

public abstract class BaseMenuAware implements MenuAware {
    private int menuId;
    private Menu menu;

    public BaseMenuAware(int menuId) {
        this.menuId = menuId;
    }

    @Override
    public Menu getMenu() {
        return menu;
    }

    @Override
    public int getMenuId() {
        return menuId;
    }

    @Override
    public  void setMenu(Menu _menu){
        menu = _menu;
    }

}
