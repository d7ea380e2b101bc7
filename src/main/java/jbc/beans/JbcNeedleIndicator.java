/*
 * Draws a half-circle gauge whose needle shows an integer value between a minimum and a maximum,
 * with optional tick marks, numeric labels, warning and red-line zones, a tracking sweep and a
 * printed value in a central hub. The geometry is recomputed on every paint from the component
 * size and insets. getCenterPoint and getRadius fix the circle, valueToAngle maps a value onto
 * 0..180 degrees, and computePoint turns an angle and a distance into a pixel position.
 * paintComponent draws in a fixed order, so later layers cover earlier ones. The numeric and flag
 * setters call repaint, and the color setters replace null or look-and-feel colors with defaults.
 */
package jbc.beans;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

public class JbcNeedleIndicator extends JComponent
		implements JbcBeansInterface {

	/**
	 * Helper built with this component in the constructor; paint hands every paint request to it.
	 */
	private final JbcBeansUtilities utilities;

	/**
	 * Values stay integers and labels divide them by 10 to this power, so with 1 the value 25 is
	 * shown as 2.5.
	 */
	int decimals = 0; //ile cyfr po przecinku ma być w opisach; 0 dla liczb całkowitych

	/**
	 * Width in pixels of the rim between the outer edge and the dial face; the zones and the
	 * needle are drawn inside this inset.
	 */
	int bevelSize = 6; //instrument
	/**
	 * Added to every angle in computePoint, so angle 0 points left of the center, 90 straight up
	 * and 180 right.
	 */
	int startAngle = 180; //instrument

	Color textColor            = UIManager.getColor( "controlText" );
	/**
	 * Used by setForeground for null or look-and-feel colors; the foreground fills the dial face
	 * between the red lines.
	 */
	Color defaultForeground          = new Color( 217, 255, 236 );  //instrument
	Color defaultTrackingColor       = new Color( 166, 255, 210 );
	Color trackingColor              = defaultTrackingColor;
	Color defaultSimpleNeedleColor   = Color.black;  //instrument
	Color simpleNeedleColor          = defaultSimpleNeedleColor;
	Color defaultLargeNeedleColor    = new Color( 255, 255, 179 ); //instrument
	Color largeNeedleColor           = defaultLargeNeedleColor;
	Color defaultWarningColor        = new Color( 255, 230, 204 );
	Color leftWarningColor           = defaultWarningColor;
	Color rightWarningColor          = defaultWarningColor;
	Color defaultRedLineColor        = new Color( 204,  64, 102 );
	Color leftRedLineColor           = defaultRedLineColor;
	Color rightRedLineColor          = defaultRedLineColor;
	Color defaultHighRedLineColor    = new Color( 255,  80, 128 ); //instrument
	Color leftHighRedLineColor       = defaultHighRedLineColor;
	Color rightHighRedLineColor      = defaultHighRedLineColor;

	/**
	 * Value steps between tick marks; paintTicks skips a spacing below 1, so 0 turns that set of
	 * ticks off.
	 */
	int minorTickSpacing = 5;
	int majorTickSpacing = 10;
	boolean shadowOnNeedle = true;           //instrument
	boolean paintTicks = true;              //instrument
	boolean valuePrinted = true;
	boolean largeNeedle = false;
	boolean needlePainted = true;              //instrument
	boolean trackingNeedlePainted = false;
	/**
	 * setValue clamps this into minimum..maximum, and setMaximum and setMinimum clamp it again
	 * when a new limit leaves it outside.
	 */
	int value = 0;
	/**
	 * Value where the tracking sweep starts; the sweep runs from here to the current value.
	 */
	int startTrackingPosition = 0;
	int maximum = 50;              //instrument
	int minimum = -50;             //instrument
	int leftWarningLine = -25;     //instrument
	int rightWarningLine = 25;     //instrument
	boolean leftWarningLinePainted = true;
	boolean rightWarningLinePainted = true;
	int leftRedLine = -30;         //instrument
	int rightRedLine = 30;          //instrument
	boolean leftRedLinePainted = true;
	boolean rightRedLinePainted = true;
	/**
	 * Side of a major tick square in pixels; it also sets the gap between the dial and the ticks
	 * and is counted twice in the label width.
	 */
	int tickSize = 3; //instrument
	int backgroundTickSize = 2;

	/**Creates a component ranging
		 * from -50 to 50.
		 */
	public JbcNeedleIndicator() {
		utilities   = new JbcBeansUtilities( this );
		// Each color setter gets null, so each one picks its look-and-feel or built-in default.
		setBackground( ( Color )null );
		setForeground(( Color )null );
		setTextColor(( Color )null );

		//preferred size
		setSize( 256 , 128 );
		// The preferred size copies the initial 256 by 128, a 2:1 ratio that matches getRadius,
		// which limits the radius to half the width and to the full height.
		setPreferredSize( getSize() );
		// Not opaque, so paintInterface skips its fill and the parent shows around the half
		// circle.
		setOpaque(false);

	}

	/**
	 * The argument is ignored; getAbout always returns the same text.
	 */
	public void setAbout( String licensedTo ) {
	}

	public String getAbout() {
		return "JbcBeans...";
	}

	/**
	 * Pivot of the needle: the horizontal middle of the area inside the insets, on its bottom
	 * edge. It is raised 2 pixels when ticks are painted, the height of the band paintComponent
	 * fills at the baseline.
	 */
	private Point getCenterPoint()
	{
		Point wynik = new Point();
		Insets insets = this.getInsets();
		int l = insets.left;
		int t = insets.top;

		int w = getWidth() - insets.right - insets.left;
		int h = getHeight() - insets.bottom - insets.top;

		wynik.x = l + w/2;
		wynik.y = t + h;

		if ( isPaintTicks() )
			wynik.y -= 2;
		return wynik;
	}

	/**
	 * Width reserved beside the dial for one tick label. It takes the string with more characters
	 * from maximum and minimum (maximum on a tie), scaled by decimals, adds two tick sizes, keeps
	 * at least one font height and then adds 10 pixels. With -50..50, tickSize 3 and decimals 1,
	 * the text is "-5.0", so the result is 6 plus its width, plus 10.
	 */
	private int getLabelWidth()
	{
		int wynik = 0;
		int combinedBevelSize = 2*tickSize;

		FontMetrics fontMetrics = getFontMetrics(getFont());
		String maxString = "" + getMaximum();
		String minString = "" + getMinimum();
		String longestString = maxString;
		int longestNumber = this.getMaximum();
		if ( maxString.length() <  minString.length() )
		{
			longestString = minString;
			longestNumber = this.getMinimum();
		};
		if (decimals > 0)
		{
			float numerator = longestNumber;
			int denominator = 1;
			String pattern = "0.";
			for ( int i = 0; i < decimals; i++ )
			{
				denominator *= 10;
				pattern = pattern + "0";
			}
			DecimalFormat fmt = new DecimalFormat (pattern);
			// This DecimalFormat uses the default locale's symbols, while the labels painted in
			// paintTicks use the component locale.
			longestString = fmt.format(numerator/denominator);
		}
		wynik = combinedBevelSize + fontMetrics.stringWidth(longestString);
		if (wynik < fontMetrics.getHeight())
		{
			wynik = fontMetrics.getHeight();
		}
		wynik +=10;
		return wynik;
	}

	private int getFontHeight()
	{
		return getFontMetrics( getFont() ).getHeight();
	}

	/**
	 * Dial radius: the smaller of the inner height and half the inner width, each less one pixel,
	 * after two font heights and two label widths are taken off when ticks are painted. With no
	 * insets, a 256 by 128 size and ticks off, w is 255 and h is 127, so the radius is 127. A
	 * small component can give zero or a negative radius.
	 */
	private int getRadius()
	{
		int wynik = 0;
		Insets insets = this.getInsets();
		int l = insets.left;
		int t = insets.top;
		int w = getWidth() - 1 - insets.right - insets.left;
		int h = getHeight() - 1 - insets.bottom - insets.top;
		if ( isPaintTicks() )
		{
			h -= 2*getFontHeight();
			w -= 2*getLabelWidth();
		}
		if ( h < w/2 )
		{
			wynik = h;
		} else
		{
			wynik = w/2;
		};
		return wynik;
	}

	/**
	 * Top-left corner of the square that bounds a circle of radius getRadius() minus bevelSize
	 * around the center; createArcShape and createGradient both start from it.
	 */
	private Point getArcOrigin( int bevelSize )
	{
		Point p = getCenterPoint();
		int radius = getRadius();
		Point wynik = new Point();
		wynik.x = p.x - radius + bevelSize;
		wynik.y = p.y - radius + bevelSize;
		return wynik;
	}

	/**
	 * Upper half disk, 0 to 180 degrees closed by its chord, inset by bevel.
	 */
	private Shape createArc( int bevel )
	{
		return createArcShape( bevel, 0.0f, 180.0f, Arc2D.CHORD );
	}

	/**
	 * Angles follow Arc2D: degrees counterclockwise from the positive x axis, and a negative
	 * extent runs clockwise on screen. A dial angle a from valueToAngle lies at Arc2D angle -180 -
	 * a, which is why callers start their zones at -180.0f minus an angle.
	 */
	private Shape createArcShape(
			int bevel,
			float start,
			float extent,
			int type )
	{
		Point p = getCenterPoint();
		int radius = getRadius();
		Shape wynik = null;
		Point arcOrigin = getArcOrigin( bevel );
		wynik = new Arc2D.Float(
				arcOrigin.x,
				arcOrigin.y,
				2 * radius - 2*bevel,
				2 * radius - 2*bevel,
				start,
				extent,
				type );
		return wynik;
	}

	/**
	 * Diagonal gradient over 1.5 radii from the outer arc's corner. paintComponent passes darker
	 * then lighter for the rim, while the hub passes the colors the other way round.
	 */
	private GradientPaint createBackgroundPaint( Color a, Color b )
	{
		int size = ( int )(1.5*getRadius());
		return createGradient( 0, size, a, b );
	}

	/**
	 * Runs from the arc origin for inset delta to a point radius pixels right and down; outside
	 * that span the acyclic GradientPaint keeps the end colors.
	 */
	private GradientPaint createGradient( int delta, int radius, Color a, Color b )
	{
		Point o = getArcOrigin( delta );
		int x1 = o.x;
		int y1 = o.y;
		int x2 = o.x+radius;
		int y2 = o.y+radius;
		return new GradientPaint( x1, y1, a, x2, y2, b );
	}

	private Point getNeedlePoint( float angle, double d )
	{
		return computePoint( angle, d, d, getCenterPoint() );
	}

	/**
	 * Turns polar coordinates into a pixel by adding startAngle, so angle 0 gives the point dx
	 * left of center, 90 gives dy above it and 180 gives dx right of it, since y grows downward.
	 * Unequal dx and dy trace an ellipse, which the labels use to sit further out sideways.
	 * Negative coordinates are clamped to 0.
	 */
	private Point computePoint( float angle, double dx, double dy, Point center )
	{
		int radius = getRadius();
		Point a = new Point();
		double k = angle + startAngle;
		a.x = (int) (Math.cos( k * Math.PI / 180 ) * dx) + (int) center.x;
		a.y = (int) (Math.sin( k * Math.PI / 180 ) * dy) + (int) center.y;
		if (a.x < 0 )
		{
			a.x = 0;
		};
		if (a.y < 0 )
		{
			a.y = 0;
		};
		return a;
	}

	/**
	 * Fills with the look-and-feel "control" color when opaque, then runs JComponent.paint, which
	 * calls paintComponent.
	 */
	public final void paintInterface( Graphics g ) {
		if( isOpaque() ) {
			g.setColor( UIManager.getColor( "control" ) );
			g.fillRect( 0, 0, getWidth(), getHeight() );
		}
		super.paint( g );
	}

	/**
	 * Every paint request goes to utilities instead of to JComponent.paint.
	 */
	public void paint( Graphics graphics ) {
		utilities.paint( graphics );
	}

	/**
	 * Maps a value linearly onto 0..180 degrees: (v - minimum) * 180 / (maximum - minimum), in
	 * float, with a *100 and /100 pair that cancels apart from rounding. With -50..50 the value 25
	 * gives 75 * 180 / 100 = 135 degrees.
	 */
	private float valueToAngle( int iValue )
	{
		float value = iValue;
		float maximum = getMaximum();
		float minimum = getMinimum();
		value -= minimum;
		value *= 100;
		value /= ( maximum - minimum );
		value *= 180;
		value /= 100;
		return value;
	}

	/**
	 * Draws one set of ticks at every step from minimum up to maximum, each a small square just
	 * outside the dial at radius + tickSize + 2. Major ticks are colored by zone, drawn raised and
	 * labelled; minor ticks take the background color and are drawn sunken.
	 */
	private void paintTicks( Graphics2D g2d, int step, boolean    major   )
	{
		// Stops an endless loop when the spacing is zero or negative.
		if (step < 1)
			return;

		int currentTickSize;
		Color currentColor = Color.black;
		Color backgroundColor = this.getBackground();
		// Set on the first major tick and never reset, which holds because one call draws only
		// major ticks or only minor ticks.
		boolean drawText = false;
		int radius = getRadius();

		for ( int tick = getMinimum() ; tick <= getMaximum(); tick += step )
		{
			float angle = valueToAngle( tick );

			// Zones are tried in order, so a tick inside both a red line and a warning line gets
			// red. Red ticks use the high red colors, not the plain red ones.
			if ( major )
			{
				currentTickSize = tickSize;
				if ( ( leftRedLinePainted == true ) &&
					 ( tick <= getLeftRedLine()      ) )
				{
					currentColor = leftHighRedLineColor;
				} else
				if ( ( rightRedLinePainted == true ) &&
					 ( tick >= getRightRedLine()    ) )
				{
					currentColor = rightHighRedLineColor;
				} else
				if ( ( leftWarningLinePainted == true ) &&
					 ( tick <= getLeftWarningLine()     ) )
				{
					currentColor = leftWarningColor;
				} else
				if ( ( rightWarningLinePainted == true ) &&
					 ( tick >= getRightWarningLine()      ) )
				{
					currentColor = rightWarningColor;
				} else
				{
					currentColor = getForeground();
				};
				drawText = true;
			} else
			{
				currentTickSize = backgroundTickSize;
				currentColor = backgroundColor;
			};
			g2d.setColor( currentColor );

			Point a = getNeedlePoint( angle, radius + tickSize + 2);
			int x = a.x - currentTickSize;
			int y = a.y - currentTickSize;
			// dTick is the distance from minimum in value units, compared against 90 and 180, and
			// only squares of full tickSize are nudged. With tickSize 3, tickSize/4 is 0 and
			// tickSize/2 is 1, so below 90 x moves 1, above 90 y moves 1, and at exactly 90
			// nothing moves.
			int dTick = getMinimum() - tick;
			if (dTick < 0 ) dTick = -dTick;
			if ( ( dTick <= 180 ) &&
				 ( currentTickSize == tickSize ) )
			{
				if ( dTick == 90 )
				{
					y += tickSize/4;
					x += tickSize/4;
				} else if (dTick < 90)
				{
					y += tickSize/4;
					x += tickSize/2;
				}
				else
				{
					x += tickSize/4;
					y += tickSize/2;
				}
			};
			if ( drawText )
			{
				g2d.fillRect( x, y, currentTickSize, currentTickSize );
				g2d.setColor( this.getTextColor() );
				g2d.setFont( this.getFont() );
				FontMetrics fontMetrics = g2d.getFontMetrics();
				String drawString = "" + tick;
				// Divides the tick by 10 to the power decimals and builds a pattern with one
				// required decimal plus optional ones, which become required when the major step
				// is not a multiple of the current power of ten. With decimals 2, a step of 10
				// gives "0.0#" so 50 shows 0.5, while a step of 5 gives "0.00" so 5 shows 0.05.
				if (decimals > 0)
				{
					String pattern = "";
					float numerator = tick;
					int denominator = 10;
					String character = "#";
					for ( int i = 1; i < decimals; i++ )
					{
						// Once a digit is required it stays required for every digit nearer the
						// decimal point, so required fraction digits come before optional ones, as
						// DecimalFormat expects.
						if (major && ( step%denominator != 0))
						{
							character = "0";
						};
						pattern = character + pattern;
						denominator *= 10;
					}
					float floatValue = numerator/denominator;
					pattern = "0.0" + pattern;
					DecimalFormat fmt = new DecimalFormat (pattern);
					DecimalFormatSymbols symbols = new DecimalFormatSymbols( getLocale() );
					fmt.setDecimalFormatSymbols(symbols);
					drawString = fmt.format(floatValue);
					drawString = drawString.trim();
				}

				int stringSize = fontMetrics.stringWidth(drawString);
				// Labels sit on an ellipse that reaches six pixels, a tick size and a full font
				// height past the radius sideways but only half a font height more vertically.
				// Each label is centred horizontally on its point, with its baseline on it.
				Point c = this.getCenterPoint();
				Point textPoint = computePoint(
						angle,
						radius + 6 + currentTickSize + fontMetrics.getHeight(),
						radius + 6 + currentTickSize + fontMetrics.getHeight()/2,
						c  );
				g2d.drawString(drawString,
						textPoint.x - stringSize/2,
						textPoint.y);
				// Outline color for the 3D square of a major tick; minor ticks keep the background
				// color.
				g2d.setColor( Color.darkGray );
			};
			// Raised for major ticks and sunken for minor ones.
			g2d.draw3DRect( x, y, currentTickSize, currentTickSize, drawText );
		}
	}

	/**
	 * Paints in layers, each covering the one before: ticks, rim, face, foreground between the red
	 * lines, tracking sweep, warning zones, red zones, needle, baseline band, hub and value text.
	 * This drawing happens only for a Graphics2D, and the saved paint is restored before
	 * JComponent's own paintComponent runs.
	 */
	protected synchronized void paintComponent( Graphics graphics )
	{
		if (graphics instanceof Graphics2D)
		{
			Graphics2D g2d = (Graphics2D) graphics;
			Paint savePaint = g2d.getPaint();
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);

			Color backgroundColor = this.getBackground();
			Color lighterColor    = backgroundColor.brighter();
			Color darkerColor     = backgroundColor.darker();

			int radius = getRadius();
			Point center = getCenterPoint();

			// Minor ticks go first so that major ticks cover them where the two coincide.
			if (isPaintTicks())
			{
				paintTicks( g2d, minorTickSpacing, false );
				paintTicks( g2d, majorTickSpacing, true );
			};
			// Rim: a gradient half disk, then the face in the background color inset by bevelSize,
			// which leaves a shaded edge.
			g2d.setPaint( createBackgroundPaint(darkerColor, lighterColor) );
			g2d.fill( createArc( 0 ) );
			g2d.setColor( backgroundColor );
			g2d.fill( createArc( bevelSize ) );
			g2d.setColor( this.getForeground() );

			// When a red line is not painted its angle falls back to the dial end, 0 or 180, so
			// the foreground spans that whole side.
			float leftRedLineAngle = 0.0f;
			if ( leftRedLinePainted ) leftRedLineAngle = valueToAngle(getLeftRedLine());
			float rightRedLineAngle = 180.0f;
			if ( rightRedLinePainted ) rightRedLineAngle = valueToAngle(getRightRedLine());

			// Foreground pie from the left red angle clockwise to the right red angle. With the
			// defaults -30 and 30 on -50..50 the angles are 36 and 144, which gives start -216 and
			// extent -108.
			g2d.fill( createArcShape(
					bevelSize,
					-180.0f - leftRedLineAngle,
					-rightRedLineAngle + leftRedLineAngle ,
					Arc2D.PIE ) );

			//paint tracking arc
			if ( trackingNeedlePainted )
			{
				g2d.setColor( trackingColor );
				float angle = valueToAngle( getValue() );
				// Sweep from startTrackingPosition to the value; the extent is negative, that is
				// clockwise, when the value is the larger of the two.
				float startTrackingAngle = valueToAngle( startTrackingPosition );
				g2d.fill( createArcShape(
						bevelSize,
						-180.0f - startTrackingAngle,
						startTrackingAngle - angle,
						Arc2D.PIE ) );
			};
			if ( leftWarningLinePainted )
			{
				g2d.setColor( leftWarningColor );
				float leftWarningLineAngle = valueToAngle(getLeftWarningLine());
				// Runs from the left red angle to the left warning angle; it uses leftRedLineAngle
				// even when that line is not painted, in which case the angle is 0.
				g2d.fill( createArcShape(
						bevelSize,
						-180.0f - leftRedLineAngle,
						-leftWarningLineAngle + leftRedLineAngle,
						Arc2D.PIE ) );
			};
			if ( rightWarningLinePainted )
			{
				g2d.setColor( rightWarningColor );
				float rightWarningLineAngle = valueToAngle(getRightWarningLine());
				// Starts at the right red angle and runs counterclockwise back to the right
				// warning angle; the defaults give start -324 and extent 144 - 135 = 9.
				g2d.fill( createArcShape(
						bevelSize,
						-180.0f - rightRedLineAngle,
						rightRedLineAngle - rightWarningLineAngle,
						Arc2D.PIE ) );
			};
			// paint red lines in red again
			if ( rightRedLinePainted )
			{
				// A red zone is drawn only when its line lies strictly between minimum and
				// maximum.
				if ( ( rightRedLine < getMaximum())  &&
					( rightRedLine > getMinimum() ) )
				{
					float angle = valueToAngle( getValue() );
					float rightAngle = valueToAngle(getRightRedLine());
					g2d.setColor( rightRedLineColor );
					// From Arc2D angle 0, the right end of the dial, counterclockwise to the red
					// line; with the default angle of 144 the extent is 36 degrees.
					g2d.fill( createArcShape(
							bevelSize,
							0.0f,
							180.0f - rightAngle,
							Arc2D.PIE ) );
					// When the value is past the line, the part between the line and the needle is
					// drawn again in the high red color.
					if ( getValue() > getRightRedLine() )
					{
						g2d.setColor( rightHighRedLineColor );
						g2d.fill( createArcShape(
							bevelSize,
							180.0f - rightAngle,
							-angle + rightAngle,
							Arc2D.PIE ) );
					}
				};
			};
			if ( leftRedLinePainted )
			{
				if ( ( leftRedLine < getMaximum())  &&
					( leftRedLine > getMinimum() ) )
				{
					float angle = valueToAngle( getValue() );
					float leftAngle = valueToAngle(getLeftRedLine());
					g2d.setColor( leftRedLineColor );
					// From the left end of the dial at -180 clockwise to the red line angle.
					g2d.fill( createArcShape(
							bevelSize,
							-180.0f,
							-leftAngle,
							Arc2D.PIE ) );
					if ( getValue() < getLeftRedLine() )
					{
						g2d.setColor( leftHighRedLineColor );
						g2d.fill( createArcShape(
							bevelSize,
							-180.0f - leftAngle,
							leftAngle - angle,
							Arc2D.PIE ) );
					}
				};
			};

			if ( needlePainted )
			{
				paintNeedle(
						g2d,
						valueToAngle( getValue() ),
						radius-bevelSize );
			};

			// Fills a two-pixel band in the background color at the baseline, from the left end of
			// the dial across the full diameter, which is the room getCenterPoint leaves below the
			// pivot.
			if ( isPaintTicks() )
			{
				g2d.setColor( backgroundColor );
				Point a = getNeedlePoint(0.0f, radius);
				g2d.fill( new Rectangle( a.x, a.y, radius*2, 2 ) );
			}


			// Hub radius: half a label width plus bevelSize when the value is printed, and never
			// below 30 pixels.
			int innerRadius = 30;
			if (isValuePrinted())
			{
				innerRadius = getLabelWidth()/2 + bevelSize;
			};
			if (innerRadius < 30)
				innerRadius = 30;

			// Same bevel as the rim with lighter and darker swapped, followed by the hub face
			// inset by bevelSize.
			g2d.setPaint( createGradient(
					radius - innerRadius,
					(int) (innerRadius * 2.3),
					lighterColor,
					darkerColor));
			g2d.fill( createArc( radius - innerRadius ) );
			g2d.setColor( backgroundColor );
			g2d.fill( createArc( radius - innerRadius + bevelSize ) );
			// Lighter lines one pixel above the baseline, from the dial edge to the hub at each
			// end.
			g2d.setColor( lighterColor );
			Point a1 = getNeedlePoint(0.0f, radius);
			Point a2 = getNeedlePoint(0.0f, innerRadius);
			g2d.drawLine( a1.x, a1.y - 1, a2.x, a2.y - 1 );
			a1 = getNeedlePoint(180.0f, radius);
			a2 = getNeedlePoint(180.0f, innerRadius);
			g2d.drawLine( a1.x - 1, a1.y - 1, a2.x, a2.y - 1 );

			if (isValuePrinted())
			{
				g2d.setColor( this.getTextColor() );
				g2d.setFont( this.getFont() );
				FontMetrics fontMetrics = g2d.getFontMetrics();
				// The value is scaled as in getLabelWidth, with all decimals required, but uses
				// the component locale's symbols.
				String drawString = "" + getValue();
				if ( decimals > 0 )
				{
					int denominator = 1;
					String pattern = "0.";
					for ( int i = 0; i < decimals; i++ )
					{
						denominator *= 10;
						pattern = pattern + "0";
					}
					float numerator = getValue();
					float floatValue = numerator/denominator;
					DecimalFormat fmt = new DecimalFormat (pattern);
					DecimalFormatSymbols symbols = new DecimalFormatSymbols( getLocale() );
					fmt.setDecimalFormatSymbols(symbols);
					drawString = fmt.format(floatValue);
				};

				// Centred horizontally on the pivot; the baseline is maxAscent below the center,
				// lifted by half the hub radius.
				g2d.drawString(
						drawString,
						center.x - fontMetrics.stringWidth(drawString)/2,
						center.y + fontMetrics.getMaxAscent() - innerRadius/2);
			};

			g2d.setPaint( savePaint );
		}

		super.paintComponent( graphics );
	}

	/**
	 * A simple needle is a line from the pivot to a point 2 pixels short of radius. A large needle
	 * is a filled quadrilateral made of the tip, a point 10 pixels out at angle + 45, the pivot
	 * and a point at angle - 45, outlined in dark gray.
	 */
	private void paintNeedle( Graphics2D g2d, float angle, double radius )
	{
		Paint savePaint = g2d.getPaint();

		if ( ! largeNeedle )
		{
			g2d.setColor( getSimpleNeedleColor() );
			Point a = getNeedlePoint( angle, radius-2.0 );
			Point center = this.getCenterPoint();
			g2d.drawLine( a.x, a.y, center.x, center.y );
			g2d.setPaint( savePaint );
		} else
		{
			int[] xpoints = new int[4];
			int[] ypoints = new int[xpoints.length];
			int radiusInt = getRadius();

			Point a = getNeedlePoint( angle, radius );
			xpoints[0] = a.x;
			ypoints[0] = a.y;

			a = getNeedlePoint( angle + 45.0f, 10.0 );
			xpoints[1] = a.x;
			ypoints[1] = a.y;

			a = this.getCenterPoint();
			xpoints[2] = a.x;
			ypoints[2] = a.y;

			a = getNeedlePoint( angle - 45.0f, 10.0 );
			xpoints[3] = a.x;
			ypoints[3] = a.y;

			if ( shadowOnNeedle )
			{
				// paintComponent passes getRadius() minus bevelSize as radius, so this gradient
				// starts bevelSize pixels up and left of the pivot and spans bevelSize pixels,
				// darkening toward the pivot and staying darker beyond it.
				Color largeNeedleColor = this.getLargeNeedleColor();
				g2d.setPaint( createGradient(
						(int) radius,
						(int) ( radiusInt - radius ),
						largeNeedleColor,
						largeNeedleColor.darker() ) );
			} else
			{
				g2d.setColor( this.getLargeNeedleColor() );
			};
			Shape polygon = new Polygon( xpoints, ypoints, xpoints.length );
			g2d.fill( polygon );
			g2d.setColor( Color.darkGray );
			g2d.draw( polygon );

			// Restores the caller's paint, as the simple branch also does.
			g2d.setPaint( savePaint );
		};
	}

	public void setBevelSize( int newValue ) {
		bevelSize = newValue;
		repaint();
	}

	public int getBevelSize() {
		return bevelSize;
	}

	/**
	 * Re-applies each color: look-and-feel colors, which are ColorUIResource, are fetched again
	 * for the new look and feel, while colors set by code are kept.
	 */
	public void updateUI() {
		super.updateUI();

		//colors based on look and feel
		setBackground( getBackground() );
		setForeground( getForeground() );
		setTextColor( getTextColor() );
	}


	public Color getBackground() {
		return super.getBackground();
	}

	public void setBackground( Color inColor ) {
		Color color = inColor;
		// Null and look-and-feel colors both become the current "control" color.
		if( inColor == null || inColor instanceof ColorUIResource ) {
			color = UIManager.getColor( "control" );
		}
		super.setBackground( color );
	}


	//Instrument color
	public Color getForeground() {
		return super.getForeground();
	}

	public void setForeground(Color inColor ) {
		Color color = inColor;
		if( inColor == null || inColor instanceof ColorUIResource ) {
			// Wrapped in ColorUIResource so that a later updateUI still treats the default as
			// replaceable.
			color = new ColorUIResource(defaultForeground);
		}
		super.setForeground( color );
	}


	public Color getTextColor() {
		return textColor;
	}

	public void setTextColor(
			Color inColor ) {

		Color color = inColor;

		if( inColor == null || inColor instanceof ColorUIResource ) {
			// Get the color from the UI.
			color = UIManager.getColor( "controlText" );
			// If no L&F is installed, "controlText" is not available
			// and will result in null value.
			if ( color == null ) {
				color = Color.black;
			}
		}
		textColor = color;
	}


	public Color getSimpleNeedleColor() {
		return simpleNeedleColor;
	}


	/**
	 * Like the other needle, zone and tracking color setters, this stores a ColorUIResource of the
	 * default for null and does not call repaint, so the new color shows at the next paint.
	 */
	public void setSimpleNeedleColor(
			Color inColor ) {

		Color color = inColor;
		if( inColor == null || inColor instanceof ColorUIResource ) {
			color = new ColorUIResource(defaultSimpleNeedleColor);
		}
		simpleNeedleColor = color;
	}


	public Color getLargeNeedleColor() {
		return largeNeedleColor;
	}


	public void setLargeNeedleColor( Color inColor ) {

		Color color = inColor;
		if( inColor == null || inColor instanceof ColorUIResource ) {
			color = new ColorUIResource(defaultLargeNeedleColor);
		}
		largeNeedleColor = color;
	}



	public Color getLeftRedLineColor() {
		return leftRedLineColor;
	}

	public void setLeftRedLineColor( Color inColor ) {

		Color color = inColor;
		if( inColor == null || inColor instanceof ColorUIResource ) {
			color = new ColorUIResource(defaultRedLineColor);
		}
		leftRedLineColor = color;
	}



	public Color getRightRedLineColor() {
		return rightRedLineColor;
	}

	public void setRightRedLineColor( Color inColor ) {

		Color color = inColor;
		if( inColor == null || inColor instanceof ColorUIResource ) {
			color = new ColorUIResource(defaultRedLineColor);
		}
		rightRedLineColor = color;
	}





	//Instrument color
	public Color getLeftHightRedLineColor() {
		return leftHighRedLineColor;
	}

	//Instrument color
	public void setLeftHightRedLineColor( Color inColor ) {
		Color color = inColor;
		if( inColor == null || inColor instanceof ColorUIResource ) {
			color = new ColorUIResource(defaultHighRedLineColor);
		}
		leftHighRedLineColor = color;
	}


	//Instrument color
	public Color getRightHightRedLineColor() {
		return rightHighRedLineColor;
	}

	// instrument color
	public void setRightHightRedLineColor( Color inColor ) {
		Color color = inColor;
		if( inColor == null || inColor instanceof ColorUIResource ) {
			color = new ColorUIResource(defaultHighRedLineColor);
		}
		rightHighRedLineColor = color;
	}



	public Color getTrackingColor() {
		return trackingColor;
	}

	public void setTrackingColor( Color inColor ) {

		Color color = inColor;
		if( inColor == null || inColor instanceof ColorUIResource ) {
			color = new ColorUIResource(defaultTrackingColor);
		}
		trackingColor = color;
	}



	public Color getLeftWarningColor() {
		return leftWarningColor;
	}

	public void setLeftWarningColor( Color inColor ) {

		Color color = inColor;
		if( inColor == null || inColor instanceof ColorUIResource ) {
			color = new ColorUIResource(defaultWarningColor);
		}
		leftWarningColor = color;
	}



	public Color getRightWarningColor() {
		return rightWarningColor;
	}

	public void setRightWarningColor( Color inColor ) {

		Color color = inColor;
		if( inColor == null || inColor instanceof ColorUIResource ) {
			color = new ColorUIResource(defaultWarningColor);
		}
		rightWarningColor = color;
	}

	// instrument
	public boolean isPaintTicks()
	{
		return paintTicks;
	}

	// instrument
	public void setPaintTicks( boolean newValue ) {
		paintTicks = newValue;
		repaint();
	}





	// instrument
	public boolean isValuePrinted()
	{
		return valuePrinted;
	}

	// instrument
	public void setValuePrinted( boolean newValue ) {
		valuePrinted = newValue;
		repaint();
	}

	public void setValue(int newValue)
	{
		// Returns early when newValue equals the current value. Otherwise it clamps into
		// minimum..maximum, and the minimum check wins if the limits are crossed.
		if (value == newValue) return;
		int iValue = newValue;
		if (newValue > maximum)
		{
			iValue = maximum;
		};
		if (newValue < minimum)
		{
			iValue = minimum;
		}
		value = iValue;
		repaint();
	}

	// instrument
	public int getValue()
	{
		return value;
	}

	// instrument
	public int getMaximum()
	{
		return maximum;
	}

	// instrument
	public void setMaximum( int v )
	{
		maximum = v;
		// Only the value is clamped again; the warning and red lines keep their values.
		if (getValue() > maximum)
		{
			setValue(maximum);
		};
		repaint();
	}

	// instrument
	public int getMinimum()
	{
		return minimum;
	}

	// instrument
	public void setMinimum( int v )
	{
		minimum = v;
		if (getValue() < minimum)
		{
			setValue(minimum);
		};
		repaint();
	}

	// instrument
	public int getLeftRedLine()
	{
		return leftRedLine;
	}

	// instrument
	public void setLeftRedLine( int v )
	{
		leftRedLine = v;
		repaint();
	}

	// instrument
	public int getRightRedLine()
	{
		return rightRedLine;
	}

	// instrument
	public void setRightRedLine( int v )
	{
		rightRedLine = v;
		repaint();
	}

	// instrument
	public int getLeftWarningLine()
	{
		return leftWarningLine;
	}

	// instrument
	public void setLeftWarningLine( int v )
	{
		leftWarningLine = v;
		repaint();
	}

	// instrument
	public int getRightWarningLine()
	{
		return rightWarningLine;
	}

	// instrument
	public void setRightWarningLine( int v )
	{
		rightWarningLine = v;
		repaint();
	}

	public int getStartTrackingPosition()
	{
		return startTrackingPosition;
	}

	public void setStartTrackingPosition( int v )
	{
		startTrackingPosition = v;
		repaint();
	}

	// instrument
	public int getDecimals()
	{
		return decimals;
	}

	// instrument
	public void setDecimals( int v )
	{
		// Changes only how labels and the printed value are formatted; stored values are not
		// rescaled.
		decimals = v;
		repaint();
	}

	// instrument
	public void setLocale(Locale l)
	{
		// Repaints because tick labels and the printed value use this locale's decimal symbols.
		super.setLocale( l );
		repaint();
	}

	public int getMinorTickSpacing()
	{
		return this.minorTickSpacing;
	}



	public void setMinorTickSpacing( int newSpacing )
	{
		this.minorTickSpacing = newSpacing;
		repaint();
	}

	public int getMajorTickSpacing()
	{
		return this.majorTickSpacing;
	}

	public void setMajorTickSpacing( int newSpacing )
	{
		this.majorTickSpacing = newSpacing;
		repaint();
	}



	public boolean isLargeNeedle()
	{
		return largeNeedle;
	}

	public void setLargeNeedle( boolean newValue ) {
		// Switches paintNeedle between the plain line and the filled quadrilateral.
		largeNeedle = newValue;
		repaint();
	}


	// instrument
	public boolean isTrackingNeedlePainted()
	{
		return trackingNeedlePainted;
	}

	// instrument
	public void setTrackingNeedlePainted( boolean newValue ) {
		trackingNeedlePainted = newValue;
		repaint();
	}


	public boolean isNeedlePainted()
	{
		return needlePainted;
	}

	public void setNeedlePainted( boolean newValue ) {
		needlePainted = newValue;
		repaint();
	}

	public boolean isShadowOnNeedle()
	{
		return shadowOnNeedle;
	}

	public void setShadowOnNeedle( boolean newValue ) {
		shadowOnNeedle = newValue;
		repaint();
	}

	// instrument
	public boolean isLeftRedLinePainted()
	{
		return leftRedLinePainted;
	}

	public void setLeftRedLinePainted( boolean newValue ) {
		// Also decides whether major ticks at or below the left red line take the high red color.
		leftRedLinePainted = newValue;
		repaint();
	}

	// instrument
	public boolean isRightRedLinePainted()
	{
		return rightRedLinePainted;
	}

	public void setRightRedLinePainted( boolean newValue ) {
		rightRedLinePainted = newValue;
		repaint();
	}



	// instrument
	public boolean isLeftWarningLinePainted()
	{
		return leftWarningLinePainted;
	}

	public void setLeftWarningLinePainted( boolean newValue ) {
		// Also decides whether major ticks at or below the left warning line take the warning
		// color.
		leftWarningLinePainted = newValue;
		repaint();
	}

	// instrument
		public boolean isRightWarningLinePainted()
		{
			return rightWarningLinePainted;
		}

		public void setRightWarningLinePainted( boolean newValue ) {
			rightWarningLinePainted = newValue;
			repaint();
		}




	}
