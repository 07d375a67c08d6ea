/*
 * Builds the engine's scene graph from an XML document read from an Android resource or a file.
 * setInput must be called before parse, since parse reads through the parser and input fields that
 * setInput fills. parse runs two passes over the same document. The first pass,
 * createGeomInstances, collects every geom element into an indexed list and then reopens the
 * source. The second pass walks the elements with a stack of nodes: it attaches geoms by index,
 * sets camera, transform, render-state and bounding-volume values on the innermost open node, and
 * closes the input at the end.
 */
package com.obsator.droidengine.import_export;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.obsator.droidengine.graphics.Camera;
import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.graphics.bounding.BBox;
import com.obsator.droidengine.graphics.bounding.BQuad;
import com.obsator.droidengine.graphics.bounding.BRay;
import com.obsator.droidengine.graphics.bounding.BSphere;
import com.obsator.droidengine.graphics.primitive.Geom;
import com.obsator.droidengine.graphics.primitive.Image;
import com.obsator.droidengine.graphics.primitive.Parallax;
import com.obsator.droidengine.graphics.primitive.Quad;
import com.obsator.droidengine.graphics.primitive.Sphere;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.graphics.primitive.Tile3D;
import com.obsator.droidengine.graphics.primitive.Triangle;
import com.obsator.droidengine.graphics.renderstate.HintState;
import com.obsator.droidengine.graphics.renderstate.PolygonState;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.utility.Animation;
import com.obsator.droidengine.utility.Vector3D;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/** Class that provide user with a complete set of functions to interpret an xml
	file through its parser, in other words, it provides recognition, classification
	and parsing for all of the different parts that compose an xml file.
**/

public class XmlReader{
	
	/**
	 * Pull parser that both passes read; setInput replaces it, including when the source is
	 * reopened between the two passes.
	 */
	private XmlPullParser parser;
	// The file stream or resource parser that the parser reads, closed once parsing is done
	private AutoCloseable input;
	/**
	 * Used to turn drawable names from the document into resource ids with getIdentifier, and to
	 * open XML resources.
	 */
	private Context ctx;
	/**
	 * Resource id from the last setInput(int), kept so the same resource can be reopened for the
	 * second pass.
	 */
	private int id;
	/**
	 * File from the last setInput(File), kept so it can be reopened for the second pass.
	 */
	private File file;
	/**
	 * Geoms in the order their geom elements appear, excluding those of type None; a geomId or
	 * syncToId attribute in the second pass is an index into this list.
	 */
	private ArrayList<Geom> geomInstances;
	/**
	 * One flag per entry of geomInstances, true until a node or the root first takes that geom; it
	 * decides whether a Sprite is handed out directly or copied.
	 */
	private boolean[] firstInstance;
	/**
	 * Marks that the source is an XML resource id; setInput(int) selects it.
	 */
	private static final int PARSE_BY_ID = 0;
	/**
	 * Marks that the source is a file; setInput(File) selects it.
	 */
	private static final int PARSE_BY_FILE = 1;
	/**
	 * Chooses which setInput overload reopens the source after the first pass.
	 */
	private int parseType;
	
	/**
	 * Only stores the context; no input exists until setInput is called.
	 */
	public XmlReader(Context ctx){
		this.ctx = ctx;
	}
	
	/**
	 * First pass: scans the whole document for geom elements and builds geomInstances and
	 * firstInstance before any node refers to them by index. Any failure, such as a missing
	 * numeric attribute, is rethrown as a RuntimeException.
	 */
	private final void createGeomInstances(){
		geomInstances = new ArrayList<Geom>();
		try{
			// A fresh parser reports START_DOCUMENT here, so the scan starts at the top of the
			// document.
			int event = parser.getEventType();
				while(event != XmlPullParser.END_DOCUMENT){
					switch (event){
						case XmlPullParser.START_TAG:
							// This pass ignores every element other than geom and its animation
							// children; nodes and states are handled in parse.
							if(parser.getName().equals("geom")){
								Geom g = null;
								String type = parser.getAttributeValue(null, "type");
								String name = parser.getAttributeValue(null, "name");
								// Type None adds nothing and takes no index. For example, geoms
								// Quad, None, Sphere give Quad index 0 and Sphere index 1.
								if(!type.equals("None")){
									if(type.equals("Parallax")){
										String image = parser.getAttributeValue(null, "image");
										// getIdentifier returns 0 when no drawable has that name,
										// so a misspelled image name yields id 0 rather than an
										// exception here.
										int img = ctx.getResources().getIdentifier(image, "drawable", ctx.getPackageName());
										// Integer.valueOf throws NumberFormatException when the
										// attribute is absent, because getAttributeValue then
										// returns null; the catch at the end wraps it.
										int z_depth = Integer.valueOf(parser.getAttributeValue(null, "z_depth"));
										g = new Parallax(name, img, z_depth);
									}
									else{
										if(type.equals("Sprite")){
											// Sprite attributes are read from the geom element
											// itself; its animations come from the animation
											// children that follow it.
											float aspect_ratio = Float.valueOf(parser.getAttributeValue(null, "aspect_ratio"));
											float size = Float.valueOf(parser.getAttributeValue(null, "size"));
											int orientation = Integer.valueOf(parser.getAttributeValue(null, "orientation"));
											int loopMax = Integer.valueOf(parser.getAttributeValue(null, "loop"));
											int cycleMax = Integer.valueOf(parser.getAttributeValue(null, "cycle"));
											int numAnimations = Integer.valueOf(parser.getAttributeValue(null, "num_animations"));
											// Sized by num_animations; the loop below fills it
											// only as far as animation end tags are counted.
											Animation[] animations = new Animation[numAnimations];
											Animation activeAnimation = null;
											// Reads forward until num_animations closing animation
											// tags are seen. Start tags of other names, text and
											// whitespace events fall through the switch. With
											// num_animations 0 the loop is skipped and the array
											// stays empty.
											while(numAnimations > 0){
												// next returns every event type, so whitespace
												// between child elements does not stop this loop.
												int xmlTag = parser.next();
												switch(xmlTag){
													case XmlPullParser.START_TAG:
														if(parser.getName().equals("animation")){
															String an_name = parser.getAttributeValue(null, "name");
															String an_image = parser.getAttributeValue(null, "image");
															int an_img = ctx.getResources().getIdentifier(an_image, "drawable", ctx.getPackageName());
															int imageWidth = Integer.valueOf(parser.getAttributeValue(null, "imageWidth"));
															int imageHeight = Integer.valueOf(parser.getAttributeValue(null, "imageHeight"));
															int frameWidth = Integer.valueOf(parser.getAttributeValue(null, "frameWidth"));
															int frameHeight = Integer.valueOf(parser.getAttributeValue(null, "frameHeight"));
															int fps = Integer.valueOf(parser.getAttributeValue(null, "fps"));
															int currentFrame = Integer.valueOf(parser.getAttributeValue(null, "currentFrame"));
															// The index is the count already closed. With length
															// 3, the first animation goes to slot 3-3=0; after
															// its end tag the count is 2, so the next goes to
															// slot 1.
															animations[(animations.length - numAnimations)] = new Animation(an_name, an_img, imageWidth, imageHeight, frameWidth, frameHeight, fps);
															animations[(animations.length - numAnimations)].setCurrentFrame(currentFrame);
															// Boolean.valueOf is true only for the text true in
															// any letter case, and is false when the attribute
															// is absent. If several animations are marked, the
															// last one read wins.
															if(Boolean.valueOf(parser.getAttributeValue(null, "isActive")))
																activeAnimation = animations[(animations.length - numAnimations)];
														}
														break;
													case XmlPullParser.END_TAG:
														// The count drops only on a closing animation tag,
														// so the slot index stays the same for the whole
														// element.
														if(parser.getName().equals("animation")){
															numAnimations--;
														}
														break;
												}
											}
											// The active animation is selected by its name, so
											// it is chosen after the Sprite is built from the full
											// array.
											g = new Sprite(name, animations, orientation, aspect_ratio, size);
											// When no animation is marked active, selectAnimation
											// is not called.
											if(activeAnimation != null)
												((Sprite)g).selectAnimation(activeAnimation.getName());
											((Sprite)g).setLoopMax(loopMax);
											((Sprite)g).setCycleMax(cycleMax);
										}
										else{
											// Image takes one drawable, resolved by name like the
											// Parallax image.
											if(type.equals("Image")){
												float size = Float.valueOf(parser.getAttributeValue(null, "size"));
												String image = parser.getAttributeValue(null, "image");
												int img = ctx.getResources().getIdentifier(image, "drawable", ctx.getPackageName());
												float aspect_ratio = Float.valueOf(parser.getAttributeValue(null, "aspect_ratio"));
												g = new Image(name, img, aspect_ratio, size);
											}
											else{
												// Attributes are read as aspect_ratio, size, width,
												// height, but the constructor takes them as width,
												// height, size, aspect_ratio.
												if(type.equals("Quad")){
													float aspect_ratio = Float.valueOf(parser.getAttributeValue(null, "aspect_ratio"));
													float size = Float.valueOf(parser.getAttributeValue(null, "size"));
													float width = Float.valueOf(parser.getAttributeValue(null, "width"));
													float height = Float.valueOf(parser.getAttributeValue(null, "height"));
													g = new Quad(name, width, height, size, aspect_ratio);
												}
												else{
													// The third Sphere argument is always true here and
													// does not come from the document.
													if(type.equals("Sphere")){
														float ray = Float.valueOf(parser.getAttributeValue(null, "ray"));
														g = new Sphere(name, ray, true);
													}
													else{
														// Tile3D is built from its size alone.
														if(type.equals("Tile3D")){
															float size = Float.valueOf(parser.getAttributeValue(null, "size"));
															g = new Tile3D(name, size);
														}
														else{
															// Triangle is built from its size alone.
															if(type.equals("Triangle")){
																float size = Float.valueOf(parser.getAttributeValue(null, "size"));
																g = new Triangle(name, size);
															}
														}
													}
												}
											}
										}
									}

									// A type that matches none of the branches leaves g null, and
									// that null still takes an index, so later indices keep
									// counting in document order.
									geomInstances.add(g);
								}
							}
					break;
				}
				// Advances the outer scan. After a Sprite, the parser is already past the last
				// animation end tag.
				event = parser.next();
			}
			// One flag per collected geom, all starting true, so each geom's first user gets the
			// object itself.
			firstInstance = new boolean[geomInstances.size()];
			for(int i = 0; i<firstInstance.length; i++)
				firstInstance[i] = true;
			// The first pass has consumed the stream, so the input is closed and reopened from the
			// same source; parse() then reads the document again from its start.
			input.close();
			// Reopens whichever source setInput recorded last, so parse starts again at
			// START_DOCUMENT.
			if(parseType == PARSE_BY_FILE){
				setInput(file);
			}
			else{
				if(parseType == PARSE_BY_ID)
					setInput(id);
			}
		}
		catch(Exception e){
			// Wraps parse errors, I/O errors and bad attribute values alike, so callers see one
			// unchecked exception type.
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Second pass, and the public entry point. It first builds the geom list, then applies each
	 * element to the scene graph in document order. The input is closed in the finally block
	 * whether or not parsing succeeds.
	 */
	public final void parse(){
		createGeomInstances();
		// Holds the currently open node elements. The scene root stays at the bottom, so state
		// elements found outside any node apply to the root.
		Stack<Node> nodeStack = new Stack<Node>();
		try{
			int event = parser.getEventType();
			while(event != XmlPullParser.END_DOCUMENT){
				switch (event){
					// The root is pushed once at the start, before any element, so peek never runs
					// on an empty stack while node tags are balanced.
					case XmlPullParser.START_DOCUMENT:
						nodeStack.push(SceneGraph.root);
						break;
					// Comments have no effect on the graph.
					case XmlPullParser.COMMENT:
						break;
					case XmlPullParser.START_TAG:
						String s = parser.getName();
						// Camera values go to the static Camera, not to a node, so where the
						// camera element appears in the hierarchy does not matter.
						if(s.equals("camera")){
							float xPosition = Float.valueOf(parser.getAttributeValue(null, "xPosition"));
							float yPosition = Float.valueOf(parser.getAttributeValue(null, "yPosition"));
							float zPosition = Float.valueOf(parser.getAttributeValue(null, "zPosition"));
							float xDirection = Float.valueOf(parser.getAttributeValue(null, "xDirection"));
							float yDirection = Float.valueOf(parser.getAttributeValue(null, "yDirection"));
							float zDirection = Float.valueOf(parser.getAttributeValue(null, "zDirection"));
							float xUpVector = Float.valueOf(parser.getAttributeValue(null, "xUpVector"));
							float yUpVector = Float.valueOf(parser.getAttributeValue(null, "yUpVector"));
							float zUpVector = Float.valueOf(parser.getAttributeValue(null, "zUpVector"));
							float Fovy = Float.valueOf(parser.getAttributeValue(null, "fovy"));
							float near = Float.valueOf(parser.getAttributeValue(null, "near"));
							float far = Float.valueOf(parser.getAttributeValue(null, "far"));
							int mode = Integer.valueOf(parser.getAttributeValue(null, "mode"));
							Camera.setPosition(new float[]{xPosition, yPosition, zPosition});
							Camera.setDirection(new float[]{xDirection, yDirection, zDirection});
							Camera.setUpVector(new float[]{xUpVector, yUpVector, zUpVector});
							// The aspect ratio is not read from the document; the Camera's current
							// aspect is passed back in with the new fovy, near and far.
							Camera.setPerspective(Fovy, Camera.getAspect(), near, far);
							// Applied after position, direction, up vector and perspective have
							// been set.
							Camera.setCamera(mode, Camera.SPACE_UPDATE);
						}
						else{
							// The root element configures SceneGraph.root directly instead of
							// creating a node.
							if(s.equals("root")){
								// The visible attribute must be present, since equals is called on
								// it; only the exact lowercase text false hides the root.
								String visible = parser.getAttributeValue(null, "visible");
								if(visible.equals("false"))
									SceneGraph.root.hide();
								int geomId = Integer.valueOf(parser.getAttributeValue(null, "geomId"));
								// A geomId of -1 means no geom is attached.
								if(geomId != -1){
									Geom g = geomInstances.get(geomId);
									if(g instanceof Sprite){
										int syncId = Integer.valueOf(parser.getAttributeValue(null, "syncToId"));
										Sprite s2 = null;
										// A Sprite index used for the first time hands out the
										// collected Sprite itself; each later use gets
										// instanceTo(false). For example, three nodes with geomId
										// 2 get the original, then two instances.
										if(firstInstance[geomId]){
											s2 = (Sprite)g;
											firstInstance[geomId] = false;
										}
										else{
											s2 = ((Sprite)g).instanceTo(false);
										}
										// syncToId also indexes geomInstances and must name a
										// Sprite, or the cast fails. The sync target is the
										// collected object, not a copy made for another node.
										if(syncId != -1){
											s2.syncTo((Sprite)geomInstances.get(syncId));
										}
										SceneGraph.root.setGeom(s2);
									}
									else{
										// Non-Sprite geoms are not copied: every node naming the
										// same index gets the same Geom object.
										SceneGraph.root.setGeom(g);
									}
								}
							}
							else{
								// A node element creates a child of the innermost open node and
								// becomes the target of the elements nested inside it.
								if(s.equals("node")){
									String name = parser.getAttributeValue(null, "name");
									Node newNode = new Node(name);
									// As for the root, visible must be present and only the exact
									// text false hides the node.
									String visible = parser.getAttributeValue(null, "visible");
									if(visible.equals("false"))
										newNode.hide();
									int geomId = Integer.valueOf(parser.getAttributeValue(null, "geomId"));
									if(geomId != -1){
										Geom g = geomInstances.get(geomId);
										if(g instanceof Sprite){
											// Same first-use and sync rules as for the root
											// element.
											int syncId = Integer.valueOf(parser.getAttributeValue(null, "syncToId"));
											Sprite s2 = null;
											if(firstInstance[geomId]){
												s2 = (Sprite)g;
												firstInstance[geomId] = false;
											}
											else{
												s2 = ((Sprite)g).instanceTo(false);
											}
											if(syncId != -1){
												s2.syncTo((Sprite)geomInstances.get(syncId));
											}
											newNode.setGeom(s2);
										}
										else{
											newNode.setGeom(g);
										}
									}
									// Attached to its parent before being pushed, so the hierarchy
									// follows the nesting of node elements.
									nodeStack.peek().addChild(newNode);
									nodeStack.push(newNode);
								}
								else{
									// Stores a name and value pair on the innermost open node.
									if(s.equals("tag")){
										String name = parser.getAttributeValue(null, "name");
										String value = parser.getAttributeValue(null, "value");
										nodeStack.peek().setTag(name, value);
									}
									else{
										// Gravity is switched on only for the exact text true, but
										// setGravity always runs with the value and mode from the
										// document and a third argument of 0.
										if(s.equals("engineTag")){
											String gravityEnabled = parser.getAttributeValue(null, "gravity-enable");
											if(gravityEnabled.equals("true"))
												nodeStack.peek().enableGravity(true);
											float gravity_value = Float.valueOf(parser.getAttributeValue(null, "gravity-value"));
											int gravity_mode = Integer.valueOf(parser.getAttributeValue(null, "gravity-mode"));
											nodeStack.peek().setGravity(gravity_value, gravity_mode, 0);
										}
										else{
											// The plain transform elements pass false; the
											// self-prefixed elements below pass true to the same
											// setters.
											if(s.equals("translation")){
												float x = Float.valueOf(parser.getAttributeValue(null, "x"));
												float y = Float.valueOf(parser.getAttributeValue(null, "y"));
												float z = Float.valueOf(parser.getAttributeValue(null, "z"));
												nodeStack.peek().setPosition(false, x, y, z);
											}
											else{
												if(s.equals("rotation")){
													float x = Float.valueOf(parser.getAttributeValue(null, "x"));
													float y = Float.valueOf(parser.getAttributeValue(null, "y"));
													float z = Float.valueOf(parser.getAttributeValue(null, "z"));
													nodeStack.peek().setRotation(false, x, y, z);
												}
												else{
													if(s.equals("scale")){
														float x = Float.valueOf(parser.getAttributeValue(null, "x"));
														float y = Float.valueOf(parser.getAttributeValue(null, "y"));
														float z = Float.valueOf(parser.getAttributeValue(null, "z"));
														nodeStack.peek().setScale(false, x, y, z);
													}
													else{
														// Same as translation but with the flag set to true.
														if(s.equals("selfTranslation")){
															float x = Float.valueOf(parser.getAttributeValue(null, "x"));
															float y = Float.valueOf(parser.getAttributeValue(null, "y"));
															float z = Float.valueOf(parser.getAttributeValue(null, "z"));
															nodeStack.peek().setPosition(true, x, y, z);
														}
														else{
															// Same as rotation but with the flag set to true.
															if(s.equals("selfRotation")){
																float x = Float.valueOf(parser.getAttributeValue(null, "x"));
																float y = Float.valueOf(parser.getAttributeValue(null, "y"));
																float z = Float.valueOf(parser.getAttributeValue(null, "z"));
																nodeStack.peek().setRotation(true, x, y, z);
															}
															else{
																// Same as scale but with the flag set to true.
																if(s.equals("selfScale")){
																	float x = Float.valueOf(parser.getAttributeValue(null, "x"));
																	float y = Float.valueOf(parser.getAttributeValue(null, "y"));
																	float z = Float.valueOf(parser.getAttributeValue(null, "z"));
																	nodeStack.peek().setScale(true, x, y, z);
																}
																else{
																	// The color is always applied first; multi-color
																	// painting is set only when isMultiColored is true,
																	// and dithering is set last in every case.
																	if(s.equals("multiColorState")){
																		float r = Float.valueOf(parser.getAttributeValue(null, "r"));
																		float g = Float.valueOf(parser.getAttributeValue(null, "g"));
																		float b = Float.valueOf(parser.getAttributeValue(null, "b"));
																		float a = Float.valueOf(parser.getAttributeValue(null, "a"));
																		boolean dithering = Boolean.valueOf(parser.getAttributeValue(null, "dithering"));
																		boolean multiColored = Boolean.valueOf(parser.getAttributeValue(null, "isMultiColored"));
																		int paintingMode = Integer.valueOf(parser.getAttributeValue(null, "paintingMode"));
																		nodeStack.peek().setColor(r, g, b, a);
																		if(multiColored)
																			nodeStack.peek().setMultiColor(paintingMode);
																		nodeStack.peek().setDithering(dithering);
																	}
																	else{
																		// Enable flag, front-face winding and face to cull
																		// are all read as given and passed together.
																		if(s.equals("cullState")){
																			boolean enableCulling = Boolean.valueOf(parser.getAttributeValue(null, "enable"));
																			int frontFaceCullingMode = Integer.valueOf(parser.getAttributeValue(null, "frontFace"));
																			int kindOfCullingMode = Integer.valueOf(parser.getAttributeValue(null, "faceToCull"));
																			nodeStack.peek().setFaceCulling(enableCulling, frontFaceCullingMode, kindOfCullingMode);
																		}
																		else{
																			// Sets the clear color and the clear depth on the
																			// innermost open node.
																			if(s.equals("clearState")){
																				float red = Float.valueOf(parser.getAttributeValue(null, "clearColorR"));
																				float green= Float.valueOf(parser.getAttributeValue(null, "clearColorG"));
																				float blue = Float.valueOf(parser.getAttributeValue(null, "clearColorB"));
																				float alpha = Float.valueOf(parser.getAttributeValue(null, "clearColorA"));
																				float depth = Float.valueOf(parser.getAttributeValue(null, "clearDepth"));
																				nodeStack.peek().setBackgroundColor(red, green, blue, alpha);
																				nodeStack.peek().setClearDepth(depth);
																			}
																			else{  
																				// Front and back faces get separate render modes
																				// through two calls with PolygonState.FRONT and
																				// PolygonState.BACK.
																				if(s.equals("polygonState")){
																					int frontFaceRenderMode = Integer.valueOf(parser.getAttributeValue(null, "polyFrontFace"));
																					int backFaceRenderMode = Integer.valueOf(parser.getAttributeValue(null, "polyBackFace"));
																					nodeStack.peek().setPolygonRenderMode(PolygonState.FRONT, frontFaceRenderMode);
																					nodeStack.peek().setPolygonRenderMode(PolygonState.BACK, backFaceRenderMode);
																				}
																				else{
																					// The shading model is passed through as a plain
																					// integer.
																					if(s.equals("shadeState")){
																						int shadingModel = Integer.valueOf(parser.getAttributeValue(null, "shadeModel"));
																						nodeStack.peek().setShadingModel(shadingModel);
																					}
																					else{
																						// Depth testing is on only when enable reads as
																						// true.
																						if(s.equals("zState")){
																							boolean enableTest = Boolean.valueOf(parser.getAttributeValue(null, "enable"));
																							nodeStack.peek().setDepthTest(enableTest);
																						}
																						else{
																							// Mapping mode and env mode are read once on
																							// textureState and applied to every texture child;
																							// wrap and filter values come from each texture
																							// element.
																							if(s.equals("textureState")){
																								boolean enable = Boolean.valueOf(parser.getAttributeValue(null, "enable"));
																								int mappingMode = Integer.valueOf(parser.getAttributeValue(null, "mappingMode"));
																								int envMode = Integer.valueOf(parser.getAttributeValue(null, "envMode"));
																								int numTextures = Integer.valueOf(parser.getAttributeValue(null, "numTex"));
																								// With numTex 0 no texture children are read and the
																								// no-argument setTexture is called.
																								if(numTextures == 0)
																									nodeStack.peek().setTexture();
																								else{
																									// Stays -1 when no texture is marked active, and -1
																									// is then passed to selectActiveTexture.
																									int activeId = -1;
																									while(numTextures > 0){
																										// nextTag skips whitespace but throws on any other
																										// content, such as text or comments between texture
																										// elements. The loop ends after numTex closing
																										// texture tags.
																										int xmlTag = parser.nextTag();
																										switch(xmlTag){
																											case XmlPullParser.START_TAG:
																												if(parser.getName().equals("texture")){
																													String textureId = parser.getAttributeValue(null, "name");
																													// The texture name is resolved as a drawable, so a
																													// missing name gives id 0.
																													int id = ctx.getResources().getIdentifier(textureId, "drawable", ctx.getPackageName());
																													int wraps = Integer.valueOf(parser.getAttributeValue(null, "wrapS"));
																													int wrapt = Integer.valueOf(parser.getAttributeValue(null, "wrapT"));
																													int magFilter = Integer.valueOf(parser.getAttributeValue(null, "magFilter"));
																													int minFilter = Integer.valueOf(parser.getAttributeValue(null, "minFilter"));
																													nodeStack.peek().setTexture(id, mappingMode, wraps, wrapt, minFilter, magFilter, envMode);
																													// The properties are set again, as setTexture keeps those
																													// of a texture that exists already. Each texture added
																													// becomes the active one, so the one marked active is
																													// selected after the loop; with several marked, the last.
																													nodeStack.peek().changeTextureProperties(id, wraps, wrapt, minFilter, magFilter);
																													if(Boolean.valueOf(parser.getAttributeValue(null, "isActive")))
																														activeId = id;
																												}
																												break;
																											case XmlPullParser.END_TAG:
																												// Only a closing texture tag counts toward numTex.
																												if(parser.getName().equals("texture")){
																													numTextures--;
																												}
																												else
																													break;
																										}
																									}
																									// Runs once after all textures have been added.
																									nodeStack.peek().selectActiveTexture(activeId);
																								}
																								((TextureState)nodeStack.peek().getRenderState(Node.TEXTURE_STATE)).setEnable(enable);
																							}
																							else{
																								// Fog settings are read together and applied with
																								// one setFog call.
																								if(s.equals("fogState")){
																									boolean enable = Boolean.valueOf(parser.getAttributeValue(null, "enable"));
																									int fogMode = Integer.valueOf(parser.getAttributeValue(null, "fogMode"));
																									float fogDensity = Float.valueOf(parser.getAttributeValue(null, "fogDensity"));
																									float fogStart = Float.valueOf(parser.getAttributeValue(null, "fogStart"));
																									float fogEnd = Float.valueOf(parser.getAttributeValue(null, "fogEnd"));
																									float fR = Float.valueOf(parser.getAttributeValue(null, "fogColorR"));
																									float fG = Float.valueOf(parser.getAttributeValue(null, "fogColorG"));
																									float fB = Float.valueOf(parser.getAttributeValue(null, "fogColorB"));
																									float fA = Float.valueOf(parser.getAttributeValue(null, "fogColorA"));
																									// Packed as red, green, blue, alpha.
																									float[] fogColor = new float[]{fR, fG, fB, fA};
																									nodeStack.peek().setFog(enable, fogMode, fogDensity, fogStart, fogEnd, fogColor);
																								}
																								else{
																									// Multisampling is on only when enable reads as
																									// true.
																									if(s.equals("multiSampleState")){
																										boolean enable = Boolean.valueOf(parser.getAttributeValue(null, "enable"));
																										nodeStack.peek().setMultiSample(enable);
																									}
																									else{
																										// Only the fog and perspective hints come from the
																										// document; the two middle arguments are always
																										// HintState.HINT_NICEST.
																										if(s.equals("hintState")){
																											int fogHint = Integer.valueOf(parser.getAttributeValue(null, "fogHint"));
																											int truePerspectiveHint = Integer.valueOf(parser.getAttributeValue(null, "perspectiveHint"));
																											nodeStack.peek().setHints(truePerspectiveHint, HintState.HINT_NICEST, HintState.HINT_NICEST, fogHint);
																										}
																										else{
																											// Alpha testing and blending are set by separate
																											// flags in one call to setTrasparency.
																											if(s.equals("alphaState")){
																												boolean enableAlpha = Boolean.valueOf(parser.getAttributeValue(null, "enableAlphaTest"));
																												boolean enableBlending = Boolean.valueOf(parser.getAttributeValue(null, "enableBlending"));
																												nodeStack.peek().setTrasparency(enableAlpha, enableBlending);
																											}
																											else{
																												// Each bounding element is built, then given its
																												// local translation, show mode and selected flag,
																												// then its boundTag children, and finally set on the
																												// innermost open node. The sphere is built from the
																												// startRay attribute.
																												if(s.equals("bSphere")){
																													int type = Integer.valueOf(parser.getAttributeValue(null, "type"));
																													String name = parser.getAttributeValue(null, "name");
																													int showMode = Integer.valueOf(parser.getAttributeValue(null, "showMode"));
																													boolean isSelected = Boolean.valueOf(parser.getAttributeValue(null, "selected"));
																													float ltX = Float.valueOf(parser.getAttributeValue(null, "localTranslationX"));
																													float ltY = Float.valueOf(parser.getAttributeValue(null, "localTranslationY"));
																													float ltZ = Float.valueOf(parser.getAttributeValue(null, "localTranslationZ"));
																													float ray = Float.valueOf(parser.getAttributeValue(null, "startRay"));
																													int numTags = Integer.valueOf(parser.getAttributeValue(null, "numTag"));
																													BSphere bs = new BSphere(type, name, ray);
																													bs.setLocalTranslation(new float[]{ltX, ltY, ltZ});
																													bs.showMode(showMode);
																													bs.setSelected(isSelected);
																													// Reads numTag boundTag children with nextTag, so
																													// only whitespace may sit between them. The count
																													// drops on each closing boundTag.
																													while(numTags > 0){
																														int xmlTag = parser.nextTag();
																														switch(xmlTag){
																															case XmlPullParser.START_TAG:
																																if(parser.getName().equals("boundTag")){
																																	String boundName = parser.getAttributeValue(null, "name");
																																	String boundValue = parser.getAttributeValue(null, "value");
																																	bs.setTag(boundName, boundValue);
																																}
																																break;
																															case XmlPullParser.END_TAG:
																																if(parser.getName().equals("boundTag")){
																																	numTags--;
																																}
																																break;
																														}
																													}
																													// Set only after every boundTag has been read, so
																													// the node receives the finished bound.
																													nodeStack.peek().setBound(bs);
																												}
																												else{
																													// The ray's direction comes from three attributes
																													// packed into a Vector3D; it follows the same steps
																													// as the sphere.
																													if(s.equals("bRay")){
																														int type = Integer.valueOf(parser.getAttributeValue(null, "type"));
																														String name = parser.getAttributeValue(null, "name");
																														int showMode = Integer.valueOf(parser.getAttributeValue(null, "showMode"));
																														boolean isSelected = Boolean.valueOf(parser.getAttributeValue(null, "selected"));
																														float ltX = Float.valueOf(parser.getAttributeValue(null, "localTranslationX"));
																														float ltY = Float.valueOf(parser.getAttributeValue(null, "localTranslationY"));
																														float ltZ = Float.valueOf(parser.getAttributeValue(null, "localTranslationZ"));
																														float xDirection = Float.valueOf(parser.getAttributeValue(null, "xDirection"));
																														float yDirection = Float.valueOf(parser.getAttributeValue(null, "yDirection"));
																														float zDirection = Float.valueOf(parser.getAttributeValue(null, "zDirection"));
																														int numTags = Integer.valueOf(parser.getAttributeValue(null, "numTag"));
																														BRay bs = new BRay(type, name, new Vector3D(xDirection, yDirection, zDirection));
																														bs.setLocalTranslation(new float[]{ltX, ltY, ltZ});
																														bs.showMode(showMode);
																														bs.setSelected(isSelected);
																														// Same boundTag loop as for the sphere.
																														while(numTags > 0){
																															int xmlTag = parser.nextTag();
																															switch(xmlTag){
																																case XmlPullParser.START_TAG:
																																	if(parser.getName().equals("boundTag")){
																																		String boundName = parser.getAttributeValue(null, "name");
																																		String boundValue = parser.getAttributeValue(null, "value");
																																		bs.setTag(boundName, boundValue);
																																	}
																																	break;
																																case XmlPullParser.END_TAG:
																																	if(parser.getName().equals("boundTag")){
																																		numTags--;
																																	}
																																	break;
																															}
																														}
																														nodeStack.peek().setBound(bs);
																													}
																													else{
																														// The box is built from three start extents; it
																														// follows the same steps as the sphere.
																														if(s.equals("bBox")){
																															int type = Integer.valueOf(parser.getAttributeValue(null, "type"));
																															String name = parser.getAttributeValue(null, "name");
																															int showMode = Integer.valueOf(parser.getAttributeValue(null, "showMode"));
																															boolean isSelected = Boolean.valueOf(parser.getAttributeValue(null, "selected"));
																															float ltX = Float.valueOf(parser.getAttributeValue(null, "localTranslationX"));
																															float ltY = Float.valueOf(parser.getAttributeValue(null, "localTranslationY"));
																															float ltZ = Float.valueOf(parser.getAttributeValue(null, "localTranslationZ"));
																															float startXExtent = Float.valueOf(parser.getAttributeValue(null, "startXExtent"));
																															float startYExtent = Float.valueOf(parser.getAttributeValue(null, "startYExtent"));
																															float startZExtent = Float.valueOf(parser.getAttributeValue(null, "startZExtent"));
																															int numTags = Integer.valueOf(parser.getAttributeValue(null, "numTag"));
																															BBox bs = new BBox(type, name, startXExtent, startYExtent, startZExtent);
																															bs.setLocalTranslation(new float[]{ltX, ltY, ltZ});
																															bs.showMode(showMode);
																															bs.setSelected(isSelected);
																															// Same boundTag loop as for the sphere.
																															while(numTags > 0){
																																int xmlTag = parser.nextTag();
																																switch(xmlTag){
																																	case XmlPullParser.START_TAG:
																																		if(parser.getName().equals("boundTag")){
																																			String boundName = parser.getAttributeValue(null, "name");
																																			String boundValue = parser.getAttributeValue(null, "value");
																																			bs.setTag(boundName, boundValue);
																																		}
																																		break;
																																	case XmlPullParser.END_TAG:
																																		if(parser.getName().equals("boundTag")){
																																			numTags--;
																																		}
																																		break;
																																}
																															}
																															nodeStack.peek().setBound(bs);
																														}
																														else{
																															// The quad takes only X and Y extents, though its
																															// local translation still has three components.
																															if(s.equals("bQuad")){
																																int type = Integer.valueOf(parser.getAttributeValue(null, "type"));
																																String name = parser.getAttributeValue(null, "name");
																																int showMode = Integer.valueOf(parser.getAttributeValue(null, "showMode"));
																																boolean isSelected = Boolean.valueOf(parser.getAttributeValue(null, "selected"));
																																float ltX = Float.valueOf(parser.getAttributeValue(null, "localTranslationX"));
																																float ltY = Float.valueOf(parser.getAttributeValue(null, "localTranslationY"));
																																float ltZ = Float.valueOf(parser.getAttributeValue(null, "localTranslationZ"));
																																float sXExt = Float.valueOf(parser.getAttributeValue(null, "startXExtent"));
																																float sYExt = Float.valueOf(parser.getAttributeValue(null, "startYExtent"));
																																int numTags = Integer.valueOf(parser.getAttributeValue(null, "numTag"));
																																BQuad bs = new BQuad(type, name, sXExt, sYExt);
																																bs.setLocalTranslation(new float[]{ltX, ltY, ltZ});
																																bs.showMode(showMode);
																																bs.setSelected(isSelected);
																																// Same boundTag loop as for the sphere.
																																while(numTags > 0){
																																	int xmlTag = parser.nextTag();
																																	switch(xmlTag){
																																		case XmlPullParser.START_TAG:
																																			if(parser.getName().equals("boundTag")){
																																				String boundName = parser.getAttributeValue(null, "name");
																																				String boundValue = parser.getAttributeValue(null, "value");
																																				bs.setTag(boundName, boundValue);
																																			}
																																			break;
																																		case XmlPullParser.END_TAG:
																																			if(parser.getName().equals("boundTag")){
																																				numTags--;
																																			}
																																			break;
																																	}
																																}
																																nodeStack.peek().setBound(bs);
																															}
																														}
																													}
																												}
																											}
																											break;
																										}
																									}
																								}
																							}
																						}
																					}
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					break;
				// Only a closing node tag pops, which pairs each push in the node branch; other
				// end tags leave the stack unchanged.
				case XmlPullParser.END_TAG:
					String s2 = parser.getName();
					if(s2.equals("node"))
						nodeStack.pop();
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
				default:
					break;
				}
			// next steps through every event type; unhandled ones reach the default case.
			event = parser.next();
			}
		}
		catch(Exception e){
			// Any failure in this pass is rethrown unchecked after the finally block has closed
			// the input.
			throw new RuntimeException(e);
		}
		finally{
			// Closes the reopened source on success and on failure; an error while closing is only
			// printed.
			try{
				input.close();
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**Method used to set Xml input from a resource.
	 * @param id is the id of the xml file
	 */
	public void setInput(int id){
		// getXml returns an XmlResourceParser, which serves both as the pull parser and as the
		// object to close.
		parser = ctx.getResources().getXml(id);
		// Kept as the same object as parser, so closing input releases the parser the passes read.
		input = (XmlResourceParser) parser;
		this.id = id;
		// Recorded so the first pass reopens a resource rather than a file.
		parseType = PARSE_BY_ID;
	}
	
	/**The same as above but with a file
	 * @param file is the reference to the file
	 */
	public void setInput(File file){
		try{
			// A new parser is made on each call, including when the file is reopened for the
			// second pass.
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			// With namespace awareness on, getName returns local names, so element names are
			// compared without any prefix.
			factory.setNamespaceAware(true);
			parser = factory.newPullParser();
			try {
				// The stream is owned by this reader: it is closed after the first pass and again
				// in parse's finally block.
				FileInputStream fInput = new FileInputStream(file);
				input = fInput;
				// The file is decoded as UTF-8 regardless of any encoding declared in it.
				parser.setInput(fInput, "UTF-8");
			} catch (FileNotFoundException e) {
				// A missing file is rethrown unchecked.
				throw new RuntimeException(e);
			}
		}
		catch(XmlPullParserException e){
			// An XmlPullParserException from creating or configuring the parser is printed, not
			// thrown, and the file and mode below are still recorded.
			e.printStackTrace();
		}
		// Kept so the first pass can reopen the same file.
		this.file = file;
		parseType = PARSE_BY_FILE;
	}
	
}
