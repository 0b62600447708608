/*
 * Maps a line name to display colours. findByName lowercases the name and returns the first
 * built-in entry whose key is a substring of it, building the table on first use. A name that
 * matches no key gets a new white entry with black text named unknown.
 */
package transit;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class Line {
    public int color;
    public int textColor;
    public String name;

    /**
     * Null until the first findByName call; entries are searched in the order they were added.
     */
    private static List<Line> lines;

    public Line(int c, int t, String n) {
        color = c;
        textColor = t;
        name = n;
    }

    public static Line findByName(String n) {
        if (lines == null) initLines();

        String lower  = n.toLowerCase();
        // This is a substring match, so Hammersmith & City matches hammersmith and London
        // Overground matches overground. The first key found wins, so list order decides for any
        // name that contains two keys.
        for (Line line : lines)
            if (lower.contains(line.name))
                return line;

        return new Line(Color.parseColor("#ffffff"), Color.BLACK, "unknown");
    }

    private static void initLines() {
        lines = new ArrayList<>();

        lines.add(new Line(Color.parseColor("#007229"), Color.WHITE, "district"));
        lines.add(new Line(Color.parseColor("#d087a1"), Color.BLACK, "hammersmith"));
        lines.add(new Line(Color.parseColor("#e86a10"), Color.BLACK, "overground"));
        lines.add(new Line(Color.parseColor("#0019a8"), Color.WHITE, "piccadilly"));

        lines.add(new Line(Color.parseColor("#0019a8"), Color.WHITE, "tfl rail"));
        lines.add(new Line(Color.parseColor("#76d0bd"), Color.BLACK, "waterloo"));
        lines.add(new Line(Color.parseColor("#894e24"), Color.WHITE, "bakerloo"));
        lines.add(new Line(Color.parseColor("#dc241f"), Color.WHITE, "central"));

        lines.add(new Line(Color.parseColor("#ffce00"), Color.BLACK, "circle"));
        lines.add(new Line(Color.parseColor("#6a7278"), Color.WHITE, "jubilee"));
        lines.add(new Line(Color.parseColor("#751056"), Color.WHITE, "metropolitan"));
        lines.add(new Line(Color.parseColor("#000000"), Color.WHITE, "northern"));

        lines.add(new Line(Color.parseColor("#00a0e2"), Color.BLACK, "victoria"));
        lines.add(new Line(Color.parseColor("#00afad"), Color.BLACK, "dlr"));
        lines.add(new Line(Color.parseColor("#66cc00"), Color.WHITE, "tram"));
    }


}
