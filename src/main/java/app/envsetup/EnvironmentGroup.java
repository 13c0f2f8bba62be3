/*
 * Holds an ordered list of EnvironmentKey values together with a count and a boolean flag. The
 * list is copied on construction, so later changes to the caller's list do not reach the group.
 * Equality and hashing use only the list and the flag, so two groups that differ only in count are
 * equal.
 */
package app.envsetup;

import java.util.ArrayList;
import java.util.List;

final class EnvironmentGroup {
  private final List<EnvironmentKey> items;
  private final boolean flag;
  private final int count;

  EnvironmentGroup(List<EnvironmentKey> items, int count, boolean flag) {
    this.items = new ArrayList<>(items);
    this.count = count;
    this.flag = flag;
  }

  List<EnvironmentKey> getItems() {
    return items;
  }

  int getCount() {
    return count;
  }

  // True if this group holds exactly the given keys, in the same order
  boolean hasItems(List<EnvironmentKey> envKeys) {
    // List equality compares element by element using EnvironmentKey.equals, so the same keys in a
    // different order do not match.
    return items.equals(envKeys);
  }

  @Override
  public boolean equals(Object obj) {
    if(!(obj instanceof EnvironmentGroup))
      return false;
    EnvironmentGroup o = (EnvironmentGroup) obj;

    return items.equals(o.getItems())
        && flag == o.flag;
  }

  @Override
  public int hashCode() {
    // XOR of the list hash and the flag hash uses the same two fields as equals, which keeps
    // hashing consistent with equality.
    return items.hashCode() ^ Boolean.valueOf(flag).hashCode();
  }

  @Override
  public String toString() {
    return "{ " +
        items +
        " }";
  }
}
