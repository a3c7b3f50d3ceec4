package BradeVik.Stylers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.solbetor.finder.entities.styledviewdata.Border;
import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StateColor;
import com.solbetor.finder.objects.models.Arc;

import java.util.ArrayList;

/**
 * Draws a border onto a view's canvas as stroked lines, with arcs joining them at rounded corners.
 */
public class BorderViewStyler
{

    public static void styleBorder(Border border, View view, Canvas canvas, Paint paint, float density, RoundedCorner roundedCorner)
    {
        // A radius below one unit counts as no rounding, so the straight border is drawn and no
        // arcs are added.
        if (roundedCorner != null && roundedCorner.getRadius() >= 1)
        {
            drawRoundedBorder(border, view, canvas, paint, density, roundedCorner);
        }
        else
        {
            drawStraightBorder(border, view, canvas, paint, density);
        }
    }

    private static void drawStraightBorder(Border border, View view, Canvas canvas, Paint paint, float density)
    {
        drawBorderLines(border, view, canvas, paint, density, null);
    }

    private static void drawRoundedBorder(Border border, View view, Canvas canvas, Paint paint, float density, RoundedCorner roundedCorner)
    {
        // Lines are drawn first and stop short of a rounded corner by the radius; the arcs then
        // fill those gaps.
        drawBorderLines(border, view, canvas, paint, density, roundedCorner);
        drawBorderArcs(border, view, canvas, paint, density, roundedCorner);
    }

    private static void drawBorderLines(Border border, View view, Canvas canvas, Paint paint, float density, RoundedCorner roundedCorner)
    {
        if (border != null && border.isValid() && canvas != null)
        {
            // Border width is in density-independent units; at density 2.0 a width of 3 gives a 6
            // pixel stroke.
            float strokeWidth = border.getWidth() * density;
            setPaintColorOnView(view, paint, border.getColor());
            paint.setStrokeWidth(strokeWidth);
            paint.setAntiAlias(true);
            float[] linesArray = generateStraightLines(view, border, strokeWidth, density, roundedCorner);
            // With every side disabled the array is empty and nothing is drawn.
            if (linesArray.length > 0)
            {
                canvas.drawLines(linesArray, paint);
            }
        }
    }

    private static void drawBorderArcs(Border border, View view, Canvas canvas, Paint paint, float density, RoundedCorner roundedCorner)
    {
        if (border != null && border.isValid() && canvas != null && roundedCorner != null && roundedCorner.getRadius() >= 1)
        {
            // The stroke width is cut to an int here, so a 1.5 pixel stroke positions the arcs as
            // if it were 1 pixel, while the lines use 1.5.
            ArrayList<Arc> arcList = generateArcs(view, canvas, paint, density, (int) (border.getWidth() * density), border, roundedCorner);

            Path path = new Path();
            for (Arc arc : arcList)
            {
                path.addArc(arc.getOval(), arc.getStartAngle(), arc.getSweepAngle());
            }

            // The paint is shared with the caller, so its style is put back once the arcs are
            // stroked.
            Paint.Style oldStyle = paint.getStyle();

            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);

            paint.setStyle(oldStyle);
        }
    }

    private static float[] generateStraightLines(View view, Border border, float strokeWidth, float density, RoundedCorner roundedCorner)
    {

        //The view's dimensions
        float width = view.getWidth();
        // Width and height are read at draw time, so before layout both are zero and the lines
        // collapse onto the origin.
        float height = view.getHeight();

        //Where the stroke should be placed.
        float strokePosition = strokeWidth / 2;

        //The view's rounded corner if it has one, in pixels.
        float radius = 0;

        //List used to generate the returned array of floats.
        ArrayList<Float> linesList = new ArrayList<Float>();

        //If we have a rounded corner.
        if (roundedCorner != null)
        {
            //Get it.
            radius = roundedCorner.getRadius() * density;
        }

        //Variables we will use to determine where the side lines start and end.
        float sideBordersStartY = 0;
        float sideBordersEndY = height;
        // A corner radius only shortens the edges on the sides the rounded corner reports; the
        // other ends run to the view edge.
        float topRadius = radius, bottomRadius = radius;
        if (roundedCorner == null || !roundedCorner.hasTop())
        {
            topRadius = 0;
        }
        if (roundedCorner == null || !roundedCorner.hasBottom())
        {
            bottomRadius = 0;
        }
        // Side lines begin below the top stroke so they do not paint over it, or below the radius
        // so they meet the top arc.
        if (border.isTopEnabled() || (roundedCorner != null && roundedCorner.hasTop()))
        {
            //If there is no corner radius to use, use the stroke width.
            sideBordersStartY = strokeWidth;
            if (topRadius != 0)
            {
                //Otherwise, use the radius.
                sideBordersStartY = topRadius;
            }
        }
        // Likewise the side lines end above the bottom stroke, or above the bottom radius where a
        // bottom arc takes over.
        if (border.isBottomEnabled() || (roundedCorner != null && roundedCorner.hasBottom()))
        {
            //If there is no corner radius to use, use the stroke width.
            sideBordersEndY = height - strokeWidth;
            if (bottomRadius != 0)
            {
                //Otherwise, use the radius.
                sideBordersEndY = height - bottomRadius;
            }
        }

        //If the left border is enabled/needed.
        if (border.isLeftEnabled())
        {
            //Add the x, y, x, y of the line.
            linesList.add(strokePosition);
            // Each line adds four floats (x1, y1, x2, y2), the format Canvas.drawLines expects.
            linesList.add(sideBordersStartY);
            linesList.add(strokePosition);
            linesList.add(sideBordersEndY);
        }

        //If the top border is enabled/needed.
        if (border.isTopEnabled())
        {
            //Add the x, y, x, y of the top line.
            linesList.add(0 + topRadius);
            // The stroke is centred on the line, so a stroke of width w sits w/2 in from the edge
            // to stay fully inside the view.
            linesList.add(strokePosition);
            linesList.add(width - topRadius);
            linesList.add(strokePosition);
        }

        //If the right border is enabled/needed.
        if (border.isRightEnabled())
        {
            //Add the x, y, x, y of the line.
            linesList.add(width - strokePosition);
            linesList.add(sideBordersStartY);
            linesList.add(width - strokePosition);
            linesList.add(sideBordersEndY);
        }

        //If the bottom border is enabled/needed.
        if (border.isBottomEnabled())
        {
            //Add the x, y, x, y of the line.
            linesList.add(0 + bottomRadius);
            linesList.add(height - strokePosition);
            linesList.add(width - bottomRadius);
            linesList.add(height - strokePosition);
        }

        //The array to return, and convert the list into an appropriately size array.
        float[] linesArray = new float[linesList.size()];

        //For each item in the list of numbers.
        for (int i = 0; i < linesList.size(); i++)
        {
            //Add it into the array
            linesArray[i] = linesList.get(i);
        }

        //return the array of lines.
        return linesArray;
    }

    private static ArrayList<Arc> generateArcs(View view, Canvas canvas, Paint paint, float density, int strokeWidth, Border border, RoundedCorner roundedCorner)
    {

        // The radius is doubled because an arc's bounding oval spans the full diameter; radius 4
        // at density 2 gives a 16 pixel oval.
        float radius = ((roundedCorner.getRadius() * 2) * density);
        //The width and height of the view
        float width = view.getWidth();
        float height = view.getHeight();

        float offset = strokeWidth / 2.0F;

        ArrayList<Arc> arcList = new ArrayList<Arc>();

        RectF oval;
        //The ellipse path for the corner radius.
        Arc arc;

        // The oval is shrunk by the stroke width and moved in by half the stroke, so the curve
        // lines up with the centred straight lines.
        float difference = radius - strokeWidth;
        float lowX = (0) + offset;
        float highX = (width - difference) - offset;
        float lowY = 0 + offset;
        float highY = (height - difference) - offset;

        // An arc is added only where both sides meeting at that corner are enabled and that end of
        // the view is rounded.
        if (roundedCorner.hasTop() && border.isTopEnabled())
        {
            if (border.isLeftEnabled())
            {
                oval = new RectF(lowX, lowY, lowX + difference, lowY + difference);
                // Angles run clockwise from the positive x axis: 180 to 270 is the top-left
                // quarter, and 270, 90 and 0 start the others.
                arc = new Arc(oval, 180, 90, true);
                arcList.add(arc);
            }
            if (border.isRightEnabled())
            {
                oval = new RectF(highX, lowY, highX + difference, lowY + difference);
                arc = new Arc(oval, 270, 90, false);
                arcList.add(arc);
            }
        }

        if (roundedCorner.hasBottom() && border.isBottomEnabled())
        {
            if (border.isLeftEnabled())
            {
                oval = new RectF(lowX, highY, lowX + difference, highY + difference);
                arc = new Arc(oval, 90, 90, false);
                arcList.add(arc);
            }
            if (border.isRightEnabled())
            {
                oval = new RectF(highX, highY, highX + difference, highY + difference);
                arc = new Arc(oval, 0, 90, false);
                arcList.add(arc);
            }
        }

        return arcList;
    }

    private static void setPaintColorOnView(View view, Paint paint, StateColor stateColor)
    {
        // Pressed, focused and selected views all take the pressed colour, so there is no separate
        // focus colour.
        if (view.isPressed() || view.isFocused() || view.isSelected())
        {
            paint.setColor(stateColor.getPressed());
        }
        else
        {
            paint.setColor(stateColor.getNormal());
        }
    }

}
