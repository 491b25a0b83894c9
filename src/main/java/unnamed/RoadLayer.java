/*
 * Draws traffic-jam road segments and direction arrows onto map tiles for the JamsOverlay that
 * owns this layer. canDraw compares the JamsStamp obtained from the tile with the overlay's
 * current JamsTile to decide whether a redraw is due, and render writes the drawn version and zoom
 * back into that stamp. render looks up each segment's RoadStyle row through RoadStyleParser and
 * caches it on the segment. It then strokes the line with roundPaint and, when the style asks for
 * it, dashed arrows. All Paint and Path objects are static, so every instance shares them and
 * rewrites their settings on each draw.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import ru.yandex.yandexmapkit.map.Tile;
import ru.yandex.yandexmapkit.utils.Utils;

public final class RoadLayer implements TileRenderer {
	/**
	 * Shared stroke paints built once in the static block: basePaint draws arrow heads and full
	 * shafts, roundPaint the road line, thinPaint the arrow shafts carried across segment points.
	 */
	static Paint basePaint;
	static Paint roundPaint;
	static Paint thinPaint;
	/**
	 * Reused for every segment; each use rewinds it before building.
	 */
	static Path pathBuffer;
	static Path arrowPathBuffer;

	/**
	 * Night mode of the last rendered jams tile; it selects the night style ids.
	 */
	private boolean nightMode = false;
	private final JamsOverlay owner;
	
	static {
		basePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		basePaint.setAntiAlias(true);
		basePaint.setDither(true);
		basePaint.setStyle(Paint.Style.STROKE);
		// The copies start from basePaint's flags and stroke style, then add their own corner
		// rounding: 15 for roads with round caps, 5 for arrow shafts.
		roundPaint = new Paint(basePaint);
		roundPaint.setPathEffect(new CornerPathEffect(15.0F));
		roundPaint.setStrokeCap(Paint.Cap.ROUND);
		thinPaint = new Paint(basePaint);
		thinPaint.setPathEffect(new CornerPathEffect(5.0F));
		pathBuffer = new Path();
		arrowPathBuffer = new Path();
		new Path();
	}
	
	public RoadLayer(final JamsOverlay owner) {
		this.owner = owner;
	}

	@Override
	public final Stamp createStamp() {
		// Each tile gets its own stamp, whose version and zoom canDraw reads and render updates.
		return new JamsStamp(this);
	}
	

	//проверка на совпадение объекта блока и записи в хранилище
	@Override
	public final boolean canDraw(final Tile tile) {
	   // A redraw is due only while the overlay is visible and has jams for this tile, and then
	   // when there is no stamp, when the stamp's version is older than jams.index, or when the
	   // stamp's zoom is further from the tile's zoom than the jams' zoom is. For example, tile
	   // zoom 15, stamp zoom 13 and jams zoom 15 give 2 - 0 > 0, so it redraws.
	   final JamsStamp stamp = (JamsStamp) tile.b(this);
	   if (owner.isVisible()) {
		   final JamsTile jams = this.owner.getTile(tile);
		   if (jams != null) {
			   return stamp == null || stamp.version < jams.index ||
				   Math.abs(stamp.zoom - tile.zoom) - Math.abs(jams.zoom - tile.zoom) > 0;
		   }
	   }
	   return false;
	}

	//запуск прорисовки

	@Override
	public final boolean drawTile(final Tile tile,final Canvas canvas) {
	  return render(tile, canvas);
	}

	/**
	 * Returns true only if at least one segment passed the bounding test and was stroked; any
	 * Throwable while drawing makes it return false.
	 */
	private boolean render(final Tile tile, final Canvas canvas) {
		final boolean visible = owner.isVisible();
		boolean drawn = false;

		try {
			if (visible) {
				final JamsTile jams = this.owner.getTile(tile);
				if (jams != null) {
					// zoomShift is the number of zoom steps below 23; coordinates are in zoom-23 units,
					// so one tile spans 128*2^zoomShift of them, e.g. zoom 20 gives scale 8 and a
					// 1024-unit tile.
					final int zoomShift = 23 - tile.zoom;
					final float scale = (float) Math.pow(2.0D, zoomShift);
					final float tileScale = Tile.m();
					// Every point is shifted by this origin, which is tile.i and tile.j times the
					// tile span, before it is scaled to canvas units.
					final int originX = (int) (tile.i * scale * 128.0F);
					final int originY = (int) (tile.j * scale * 128.0F);
					final RoadStyleParser lineStyles = this.owner.getRoadStyles();
					final int trackCount = jams.trackCount;

					// Cached styles are rebuilt for every segment when the night mode differs from
					// the one this jams tile's styles were built for.
					final boolean modeChanged = jams.nightMode != this.owner.getMapController().isNightMode();
					// Writing the mode back onto the jams tile keeps the cached styles on later
					// renders until the mode flips again.
					this.nightMode = jams.nightMode = this.owner.getMapController().isNightMode();

					for (int i = 0; i < trackCount; ++i) {
						final JamsTrack segment = jams.tracks[i];
						RoadStyle[] styles = segment.styles;
						if (styles == null || modeChanged) {
							// Night styles use the id plus 100, e.g. 3 becomes 103, and the day id
							// is retried if nothing is found. findStyles may still pick a row by
							// avgSpeed before it looks at the id.
							int id = this.nightMode ? segment.styleId + 100 : segment.styleId;
							styles = lineStyles.findStyles(id, zoomShift, segment.avgSpeed);
							if (styles == null && this.nightMode) {
								styles = lineStyles.findStyles(segment.styleId, zoomShift, segment.avgSpeed);
							}
							// The row is cached on the segment even when it is null, so a missing
							// row is looked up again on the next render.
							segment.styles = styles;
						}
						
						if (styles != null) {
							// Rows are indexed by zoomShift, not by tile.zoom, so slot 8 applies
							// at zoom 15.
							final RoadStyle style = styles[zoomShift];
							if (style != null) {
								// The test below checks the segment's bounding box, scaled by
								// pixelScale and grown by margin on every side; margin 3 adds 3 at
								// each edge and 6 to width and height.
								final int margin = style.margin;
								final int doubleMargin = margin << 1;
								final float pixelScale = tileScale / scale;

								// рисуем отрезок, только если его рамка попадает в блок
								if (Utils.a((int) ((segment.minX - originX) * pixelScale) - margin,
										(int) ((segment.minY - originY) * pixelScale) - margin,
										(int) ((segment.maxX - segment.minX) * pixelScale) + doubleMargin,
										doubleMargin + (int) ((segment.maxY - segment.minY) * pixelScale))) {
									// Point coordinates use pixelScale multiplied further by
									// Tile.o(), unlike the box test above.
									final float pointScale = pixelScale * Tile.o();

									float lineWidth = style.lineWidth;
									// When Tile.p() is true the width grows by half, e.g. 6
									// becomes 9.
									if (Tile.p()) {
										lineWidth = (float) (lineWidth * 1.5);
									}
									// Higher categories draw thinner: width 9, modifier 2 and
									// category 3 give 9 - 2*2 = 5, while category 1 keeps the full
									// width.
									final float strokeWidth = lineWidth - style.streetWidthModifier * (segment.category - 1);

									// pad grows each step's own box test in the loop by pad on
									// every side.
									final int pad = Utils.a(strokeWidth);
									final int doublePad = pad << 1;
									final int[] points = segment.coords;
									final int count = segment.coordCount;
									
									int prevX = (int) ((points[0] - originX) * pointScale);
									int prevY = (int) ((points[1] - originY) * pointScale);

									// basePaint gets the same color and width here, but the arrow
									// code sets its own color and width before drawing with it.
									RoadLayer.basePaint.setColor(style.lineColor);
									RoadLayer.basePaint.setStrokeWidth(strokeWidth);
									RoadLayer.roundPaint.setColor(style.lineColor);
									RoadLayer.roundPaint.setStrokeWidth(strokeWidth);

									// линия дороги
									pathBuffer.rewind();
									// Later moveTo calls replace this start once the first drawn
									// step is found.
									pathBuffer.moveTo(prevX, prevY);

									float endX = 0.0F;
									float endY = 0.0F;
									boolean lastVisible = false;
									boolean started = false;
									float lastDirY = 0.0F;
									float lastDirX = 0.0F;
									float lastY = 0.0F;
									float lastX = 0.0F;

									// coords holds x,y pairs, so n steps by 2 up to coordCount.
									for (int n = 2; n < count; n += 2) {
										int x = (int) ((points[n] - originX) * pointScale);
										final int y = (int) ((points[n + 1] - originY) * pointScale);
										// A repeated point is skipped and changes neither the
										// direction, the end point nor prevY.
										if (prevX == x && prevY == y) {
											x = prevX;
										} else {
											final int dx = x - prevX;
											final int dy = y - prevY;
											final float length = (float) Math.sqrt(dx * dx + dy * dy);
											final float dirX = dx / length;
											final float dirY = dy / length;
											// A step is added only if its own box, grown by pad,
											// passes the test; otherwise the pen just moves, so
											// the line breaks there.
											if (Utils.a((x > prevX ? prevX : x) - pad, (y > prevY ? prevY : y) - pad, Utils.a(x - prevX) + doublePad, Utils.a(y - prevY) + doublePad)) {
												// The first drawn step starts 4 units back along its
												// direction, so the round-capped line reaches past
												// that point.
												if (!started) {
													pathBuffer.moveTo(prevX - 4.0F * dirX, prevY - 4.0F * dirY);
												}

												pathBuffer.lineTo(x, y);
												started = true;
												lastVisible = true;
												lastY = y;
												lastX = x;
												lastDirY = dirY;
												lastDirX = dirX;
											} else {
												pathBuffer.moveTo(x, y);
												lastVisible = false;
											}

											prevY = y;
											// endX and endY hold a point 4 units beyond the
											// current point, which extends the line's end in the
											// same way.
											endY = dirY * 4.0F + y;
											endX = dirX * 4.0F + x;
										}

										prevX = x;
									}

									// If the last step was not drawn, the end extension goes after
									// the last drawn point instead, along that step's direction.
									if (!lastVisible) {
										pathBuffer.moveTo(lastX, lastY);
										endX = lastX + 4.0F * lastDirX;
										endY = lastY + 4.0F * lastDirY;
									}

									pathBuffer.lineTo(endX, endY);
									// The whole road line is stroked once with roundPaint.
									canvas.drawPath(pathBuffer, RoadLayer.roundPaint);

									// стрелки направления движения
									if (style.hasArrows) {
										// Arrows walk coords again at the same scale; each arrow
										// is a shaft of length dash ending in a head, followed by
										// a gap of space along the line.
										final float arrowScale = pixelScale * Tile.o();
										// arrowPad is half of the value Utils.a gives for
										// thickness and plays the role that pad played for the
										// line.
										final int arrowPad = Utils.a(style.thickness) >> 1;
										final int doubleArrowPad = arrowPad << 1;
										final int[] arrowPoints = segment.coords;
										final int arrowCount = segment.coordCount;
										RoadLayer.basePaint.setColor(style.arrowColor);
										RoadLayer.thinPaint.setColor(style.arrowColor);
										RoadLayer.arrowPathBuffer.rewind();
										int fromX = (int) ((arrowPoints[0] - originX) * arrowScale);
										int fromY = (int) ((arrowPoints[1] - originY) * arrowScale);
										// расстояние до следующей стрелки
										float offset = 0.0F;

										// Repeated points do not move fromX and fromY; steps that
										// fail the box test still move them but leave offset
										// unchanged.
										for (int j = 2; j < arrowCount; j += 2) {
											final int toX = (int) ((arrowPoints[j] - originX) * arrowScale);
											final int toY = (int) ((arrowPoints[j + 1] - originY) * arrowScale);
											if (fromX != toX || fromY != toY) {
												if (Utils.a((toX > fromX ? fromX : toX) - arrowPad, (toY > fromY ? fromY : toY) - arrowPad, Utils.a(toX - fromX) + doubleArrowPad, Utils.a(toY - fromY) + doubleArrowPad)) {
													final Path arrowPath = arrowPathBuffer;
													final int dx = toX - fromX;
													final int dy = toY - fromY;
													if (dx != 0 || dy != 0) {
														final float startX = fromX;
														final float startY = fromY;
														final float spanX = toX - startX;
														final float spanY = toY - startY;
														final float length = (float) Math.sqrt(dx * dx + dy * dy);
														final float dirX = spanX / length;
														final float dirY = spanY / length;
														final float space = style.space;
														final float dash = style.dash;
														final float period = dash + space;
														final float arrowHeight = style.arrowHeight;
														final float arrowLength = style.arrowLength;
														final float thickness = style.thickness;
														// The unit normal is scaled by arrowHeight, so
														// direction (1,0) gives (0, arrowHeight); each head
														// is two lines from the tip to the base plus and
														// minus this normal.
														final float normalX = -dirY * arrowHeight;
														final float normalY = dirX * arrowHeight;
														RoadLayer.basePaint.setStrokeWidth(thickness);
														RoadLayer.thinPaint.setStrokeWidth(thickness);
														// When offset is greater than space, a shaft started
														// in an earlier step and its tip, offset - space
														// along this step, is still due.
														if (offset > space) {
															// If the tip falls inside this step, the carried
															// shaft is extended and the head is drawn; otherwise
															// the shaft runs to this step's end and the tip
															// carries on.
															if (length >= offset - space) {
																final float tail = offset - space;
																final float tipX = dirX * tail + startX;
																final float tipY = dirY * tail + startY;
																final float baseX = tipX - dirX * arrowLength;
																final float baseY = tipY - dirY * arrowLength;
																arrowPath.lineTo(dirX * tail * 0.35F + tipX, tail * dirY * 0.35F + tipY);
																canvas.drawLine(tipX, tipY, baseX + normalX, baseY + normalY, RoadLayer.basePaint);
																canvas.drawLine(tipX, tipY, baseX - normalX, baseY - normalY, RoadLayer.basePaint);
															} else {
																arrowPath.lineTo(toX, toY);
															}
														}

														// No new shaft starts in this step, so only the
														// remaining distance shrinks.
														if (length <= offset) {
															offset -= length;
														} else {
															// Shafts start at offset and then every period. With
															// dash 10, space 20, offset 0 and length 75, arrows
															// is 2 and remainder 15, so offset becomes 15. Since
															// 15 >= 10, a third arrow starting at 60 fits, and
															// the tips are at 10, 40 and 70.
															final float rest = length - offset;
															final float firstX = startX + dirX * offset;
															final float firstY = startY + dirY * offset;
															int arrows = (int) (rest / period);
															final float remainder = rest - arrows * period;
															offset = period - remainder;
															if (remainder >= dash) {
																++arrows;
															}

															int n = 0;
															float pos = 0.0F;
															while (n < arrows) {
																final float tipPos = pos + dash;
																final float tipX = dirX * tipPos + firstX;
																final float tipY = firstY + tipPos * dirY;
																final float baseX = tipX - dirX * arrowLength;
																final float baseY = tipY - dirY * arrowLength;
																canvas.drawLine(tipX, tipY, baseX + normalX, baseY + normalY, RoadLayer.basePaint);
																canvas.drawLine(tipX, tipY, baseX - normalX, baseY - normalY, RoadLayer.basePaint);
																canvas.drawLine(firstX + dirX * pos, firstY + dirY * pos, tipX, tipY, RoadLayer.basePaint);
																++n;
																pos += period;
															}

															// Flushes the shaft carried from earlier steps
															// before the path is reused for a new carry.
															canvas.drawPath(arrowPath, thinPaint);
															arrowPath.rewind();
															// A shaft that starts at arrows*period but whose tip
															// passes the step end is drawn up to the end now.
															// For example, length 65 leaves remainder 5, so the
															// shaft from 60 to 65 is carried and its tip lands 5
															// into the next step.
															if (remainder < dash) {
																final float restart = arrows * period;
																arrowPath.moveTo(dirX * restart + firstX, restart * dirY + firstY);
																arrowPath.lineTo(toX, toY);
															}
														}
													}
												}

												fromX = toX;
												fromY = toY;
											}
										}

										// Draws whatever shaft is still carried after the last
										// step.
										canvas.drawPath(RoadLayer.arrowPathBuffer, thinPaint);
										RoadLayer.arrowPathBuffer.rewind();
									}

									// Set once any segment passes the box test, whether or not any
									// of its steps were drawn.
									drawn = true;
								}
							}
						}
					}

					// The stamp is updated even when nothing was drawn, so canDraw reports no
					// redraw until the jams index or zoom changes; failures here are ignored and
					// leave the result unchanged.
					try {
						final JamsStamp stamp = (JamsStamp) tile.b(this);
						stamp.version = jams.index;
						stamp.zoom = jams.zoom;
					} catch (Throwable e) {
					}
				}
			}
		} catch (Throwable e) {
			drawn = false;
		}

		return drawn;
	}

	@Override
	public final boolean isDirty() {
		// Reports dirty whenever the overlay is visible, regardless of stamps.
		return owner.isVisible();
	}
}
