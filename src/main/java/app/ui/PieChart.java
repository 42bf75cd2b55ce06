/*
 * Draws a pie chart as a stack of full-size images, one per slice, all centred on the same origin.
 * setSlices turns counts into even percentages that sum to exactly 100. It then halves them into
 * 50 units of 7.2° (a full 360°). Each visible image gets a sprite from createPieSprite for its
 * unit count and is rotated to start where the previous slice ended.
 */
package app.ui;

import app.assets.Assets;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.Arrays;

public class PieChart extends Group {
    private Image[] images;

    /**
     * Every image covers the whole group and has its origin at the centre, so setRotation turns
     * each slice about the chart's middle.
     */
    public PieChart(float width, float height, int totalSlices) {
        setSize(width, height);
        images = new Image[totalSlices];
        for (int i = 0; i < totalSlices; i++) {
            images[i] = new Image();
            images[i].setSize(width, height);
            images[i].setOrigin(width / 2f, height / 2f);
            images[i].setPosition(width / 2f - images[i].getWidth() / 2f, height / 2f - images[i].getHeight() / 2f);
            addActor(images[i]);
        }
    }

    public void setSlices(int[] counts, Color[] colors) {
        // Counts leading zeros up to the first nonzero entry; this equals counts.length only when
        // every count is zero.
        int totalCount = 0;
        for (int i = 0; i < counts.length; i++) {
            if (counts[i] != 0) break;
            totalCount++;
        }

        // all counts zero: show equal slices
        if (totalCount == counts.length) {
            // Writes into the caller's array, which then reads all ones.
            Arrays.fill(counts, 1);
        }

        int[] angles = new int[counts.length];
        float rotation = 0;

        float total = 0;

        for (int i = 0; i < counts.length; i++) {
            total += counts[i];
        }

        // round each percentage to an even value so the slices sum to 100
        float sum = 0;
        for (int i = 0; i < counts.length; i++) {
            // Percentages are rounded to the nearest even number. For example, counts {1,2,1} give
            // 25, 50 and 25, which become 26, 50 and 26, summing to 102.
            float percent = (counts[i] / total) * 100;
            if (percent < 1) {
                sum += angles[i] = 0;
            } else if (percent >= 99) {
                sum += angles[i] = 100;
            } else {
                for (int j = 1; j < 99; j += 2) {
                    if (percent >= j && percent < (j + 2)) {
                        sum += angles[i] = j + 1;
                        break;
                    }
                }
            }
        }

        if (sum != 100) {
            // The slice indexes are sorted, not the angles, so each angle keeps its color.
            Integer[] order = new Integer[counts.length];
            for (int k = 0; k < counts.length; k++) order[k] = k;
            // Indexes are ordered ascending by angle, so the loop below starts from the largest
            // slice and works down, moving each one by 2 until the sum reaches 100; for 102, the
            // 50 becomes 48.
            Arrays.sort(order, (a, b) -> angles[a] - angles[b]);
            int i = counts.length - 1;
            while (sum != 100) {
                if (sum > 100) {
                    angles[order[i]] -= 2;
                    sum -= 2;
                } else {
                    angles[order[i]] += 2;
                    sum += 2;
                }
                i--;
            }
        }

        for (int i = 0; i < counts.length; i++) {
            // After halving, each unit is 2 percent, or 7.2°, and 50 units make 360°.
            angles[i] /= 2;
            if (angles[i] > 0) {
                if (!images[i].isVisible()) {
                    images[i].setVisible(true);
                }
                // colors and images must each have at least counts.length entries.
                images[i].setColor(colors[i]);
                images[i].setRotation(rotation);
                rotation += angles[i] * 7.2f;
                images[i].setDrawable(new TextureRegionDrawable(Assets.INSTANCE.handles.createPieSprite(angles[i])));
            } else {
                images[i].setVisible(false);
            }
        }
    }
}
