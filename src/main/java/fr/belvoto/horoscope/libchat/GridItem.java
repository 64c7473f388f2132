package fr.belvoto.horoscope.libchat;

/** One line of an advisor's profile grid: a label and its value. */
public class GridItem {
    final String label;
    final String value;

    GridItem(String label, String value) {
        this.label = label;
        this.value = value;
    }
}
