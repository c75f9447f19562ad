package app.stats;

/**
 * One row of the stats list: a title, its count, the icon drawable and the instrument type index
 * (-1 for the summary rows).
 */
public class StatItem {

    final String title;
    final int count;
    final int iconRes;
    final int typeIndex;

    public StatItem(String title, int count, int iconRes, int typeIndex) {
        this.title = title;
        this.count = count;
        this.iconRes = iconRes;
        this.typeIndex = typeIndex;
    }
}
