package app.model;

import java.util.List;
import s3.b_2;
import u3.h_2;
import u3.n_2;

/**
 * Getters only. items and nextPageToken are null until filled, so check both before iterating or
 * paging.
 */
public final class GroupPage extends b_2 {

  static {
    h_2.j(CollabGroup.class);
  }

  @Override public GroupPage d(String name, Object value) {
    return (GroupPage) super.d(name, value);
  }

  @Override public GroupPage clone() {
    return (GroupPage) super.clone();
  }

  @n_2
  private List<CollabGroup> items;

  @n_2
  private String nextPageToken;

  public List<CollabGroup> getItems() {
    return this.items;
  }

  public String getNextPageToken() {
    return this.nextPageToken;
  }
}
