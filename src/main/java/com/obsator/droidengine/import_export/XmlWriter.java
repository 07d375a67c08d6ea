/*
 * Serializes the scene graph held in SceneGraph.root, together with the static Camera settings,
 * into one UTF-8 XML document written to a file. A caller first points the writer at a file with
 * setOutput and then calls writeXmlFile. That method writes the root node's attributes, tags,
 * transformations, render states and bounding volumes, recurses through writeNode for every
 * descendant, and then appends a camera element and a geomList. Geometry is shared by index: as
 * nodes are written, each distinct Geom is appended to geomInstances and the node stores only its
 * position there as geomId. The list itself is written last, with one geom element per id.
 * Resource-backed texture, image and animation names are resolved through the Android Context and
 * cut down to a bare file name without extension.
 */
package com.obsator.droidengine.import_export;

import android.content.Context;
import android.util.Xml;

import com.obsator.droidengine.graphics.Camera;
import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.graphics.Texture;
import com.obsator.droidengine.graphics.bounding.BBox;
import com.obsator.droidengine.graphics.bounding.BQuad;
import com.obsator.droidengine.graphics.bounding.BRay;
import com.obsator.droidengine.graphics.bounding.BSphere;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.graphics.primitive.Geom;
import com.obsator.droidengine.graphics.primitive.Image;
import com.obsator.droidengine.graphics.primitive.Parallax;
import com.obsator.droidengine.graphics.primitive.Quad;
import com.obsator.droidengine.graphics.primitive.Sphere;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.graphics.primitive.Tile3D;
import com.obsator.droidengine.graphics.primitive.Triangle;
import com.obsator.droidengine.graphics.renderstate.AlphaState;
import com.obsator.droidengine.graphics.renderstate.ClearState;
import com.obsator.droidengine.graphics.renderstate.CullState;
import com.obsator.droidengine.graphics.renderstate.FogState;
import com.obsator.droidengine.graphics.renderstate.HintState;
import com.obsator.droidengine.graphics.renderstate.MultiColorState;
import com.obsator.droidengine.graphics.renderstate.MultiSampleState;
import com.obsator.droidengine.graphics.renderstate.PolygonState;
import com.obsator.droidengine.graphics.renderstate.RenderState;
import com.obsator.droidengine.graphics.renderstate.ShadeState;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.graphics.renderstate.ZState;
import com.obsator.droidengine.utility.Animation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.xmlpull.v1.XmlSerializer;

/**
 * Holds one XmlSerializer and one output stream, so one instance writes one document at a time.
 * The geomInstances list is rebuilt by each writeXmlFile call and read by writeNode, so the two
 * methods share that state for the length of one export.
 */
public class XmlWriter {
	/**
	 * Created once in the constructor and reused for every export; its output target is whatever
	 * setOutput last bound.
	 */
	private XmlSerializer serializer;
	/**
	 * Used only to turn resource ids held by textures, images and animations into strings through
	 * getString, before those strings are trimmed to file names.
	 */
	private Context ctx;
	/**
	 * Opened by setOutput and closed at the end of writeXmlFile; writeXmlFile calls close on it
	 * without a null check, so setOutput must have succeeded first.
	 */
	private FileOutputStream stream;
	
	/**
	 * Identity value for translation and rotation. A vector equal to {0,0,0} is left out of the
	 * output, so a missing translation or rotation element stands for zero on all three axes.
	 */
	private static final float[] defaultTRArray = new float[]{0,0,0};
	/**
	 * Identity value for scale. A scale or selfScale equal to {1,1,1} is not written, so a missing
	 * scale element stands for one on every axis.
	 */
	private static final float[] defaultSArray = new float[]{1,1,1};
	
	/**
	 * Geometries met so far during the current export, in first-seen order. A node's geomId is its
	 * index here, and the geomList at the end writes entry i with id i. The list is null until
	 * writeXmlFile creates it, so writeNode must only be reached from inside writeXmlFile.
	 */
	ArrayList<Geom> geomInstances;
	
	/**
	 * Creates the platform XML serializer right away; no output is bound until setOutput is
	 * called.
	 */
	public XmlWriter(Context ctx){
		serializer = Xml.newSerializer();
		this.ctx = ctx;
	}
	
	/** Sets serializer output to the given file
	 * 
	 * @param file
	 */
	public void setOutput(File file){
		
		// If opening the file fails, the field is left null and the exception propagates, so no
		// reference to an earlier stream survives a failed call.
		stream = null;
		try {
			// FileOutputStream creates the file or truncates an existing one. A missing parent
			// directory, or a path that is a directory, gives FileNotFoundException, which is
			// rethrown unchecked.
			stream = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		}
		
		try {
			// Binds the serializer to the stream with UTF-8, matching the encoding that
			// startDocument declares later. Errors from this call are printed and not rethrown, so
			// setOutput returns normally even when the binding failed.
			serializer.setOutput(stream, "UTF-8");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Write a node and it's children.
	 * @param node
	 */
	private void writeNode(Node node){
		// Writes one node element and then, recursively, all its descendants nested inside it
		// before the closing tag, so the XML tree mirrors the node tree. Any exception, including
		// one from a nested call, is wrapped in a RuntimeException, so a failure deep in the tree
		// is wrapped once per level.
		try {
			serializer.startTag(null, "node");
			// Attributes have to follow startTag before any child tag is written, because the
			// serializer accepts attributes only while the start tag is still open. For that
			// reason every attribute of the node element, including geomId and syncToId below,
			// comes before the first tag child.
			serializer.attribute(null, "name", node.getName());
			serializer.attribute(null, "visible", String.valueOf(node.isVisible()));
			
			// A null geom is written as geomId -1. Any other geom is either looked up in
			// geomInstances or appended to it, so nodes that share geometry get the same id.
			Geom geom = node.getGeom();
			// handle geom
			if(geom == null){
				// if null put -1
				serializer.attribute(null, "geomId", "-1");
			} else if(geom instanceof Sprite){
				// sprites are matched with isInstanceOf rather than by reference
				int geomArraySize = geomInstances.size();
				// Set when an earlier Sprite entry matches by isInstanceOf. Only Sprite entries
				// take part in this comparison; entries of other geometry types are skipped.
				boolean exists = false;
				for(int i=0; i<geomArraySize; i++){
					Geom thisGeom = geomInstances.get(i);
					if(!(thisGeom instanceof Sprite)) continue;
					if(((Sprite) geom).isInstanceOf((Sprite) thisGeom)){
						// geom already exists, add geomID and break
						exists = true;
						// The node points at the existing entry rather than at its own Sprite
						// object. Only the first sprite of a matching group is kept in the list
						// and described in geomList.
						serializer.attribute(null, "geomId", String.valueOf(geomInstances.indexOf(thisGeom)));
						// isSynchronized returns the sprite this one is synced to, or null. A
						// non-null target is resolved to a list index the same way, by
						// isInstanceOf against the Sprite entries.
						Sprite sync = ((Sprite) geom).isSynchronized();
						if(sync != null){
							// if it is synced we need to add to which sprite it is synced to
							for(int j=0; j<geomArraySize; j++){
								Geom check = geomInstances.get(j);
								if(!(check instanceof Sprite)) continue;
								if(sync.isInstanceOf((Sprite) check)){
									// The loop index j equals the list index of the match, since j
									// walks the list from 0; the search stops at the first
									// matching entry.
									serializer.attribute(null, "syncToId", String.valueOf(j));
									break;
								}
							}
						} else {
							serializer.attribute(null, "syncToId", "-1");
						}
						// Leaves the outer search at the first match, so when several entries
						// match, the lowest index is used.
						break;
					}
				}
				if(!exists){
					// add the geom to geomInstances
					geomInstances.add(geom);
					// indexOf returns the first entry equal to the sprite. For example, with two
					// entries already present and no earlier equal entry, the new sprite gets id
					// 2.
					serializer.attribute(null, "geomId", String.valueOf(geomInstances.indexOf(geom)));
					// check if it is being synced
					Sprite sync = ((Sprite) geom).isSynchronized();
					if(sync == null){
						// are not synced, add -1
						serializer.attribute(null, "syncToId", "-1");
					} else {
						// The bound geomArraySize was taken before the add, so this search covers
						// only the entries that were in the list before this sprite. If none of
						// them matches the sync target, no syncToId attribute is written for this
						// node.
						for(int j=0; j<geomArraySize; j++){
							Geom check = geomInstances.get(j);
							if(!(check instanceof Sprite)) continue;
							if(sync.isInstanceOf((Sprite) check)){
								serializer.attribute(null, "syncToId", String.valueOf(j));
								break;
							}
						}
					}
				}
				
			} else {
				// Non-sprite geometry is matched with contains and indexOf, which compare through
				// equals, so an already listed geom reuses its id. Example: the root has quad q,
				// its first child also has q and its second child has sphere s; they get geomId 0,
				// 0 and 1.
				if(geomInstances.contains(geom)){
					serializer.attribute(null, "geomId", String.valueOf(geomInstances.indexOf(geom)));
				} else {
					// if we are here it is a new geometry
					geomInstances.add(geom);
					serializer.attribute(null, "geomId", String.valueOf(geomInstances.indexOf(geom)));
				}
			}
			// end handle geom
			
			// handle tags
			String[] tags = new String[node.getTags().size()];
			// Copies the tag names into an array sized from getTags().size(). Each name becomes
			// one empty tag element, with its value taken from getStringTagValue for that name.
			node.getTags().toArray(tags);
			for(int i=0; i< tags.length;i++){
				serializer.startTag(null, "tag");
				serializer.attribute(null, "name", tags[i]);
				serializer.attribute(null, "value", node.getStringTagValue(tags[i]));
				serializer.endTag(null, "tag");
			}
			
			// handle engineTags
			serializer.startTag(null, "engineTag");
				// The gravity settings go as three attributes on a single engineTag element, which
				// is written even when gravity is disabled.
				serializer.attribute(null, "gravity-enable", String.valueOf(node.isGravityEnabled()));
				serializer.attribute(null, "gravity-mode", String.valueOf(node.getGravityMode()));
				serializer.attribute(null, "gravity-value", String.valueOf(node.getGravityValue()));
			serializer.endTag(null, "engineTag");
			// end handle tags
			
			// handle translations and such
			serializer.startTag(null, "transformations");
			
				// All six vectors are read first. Each one is compared with its default and
				// written only when it differs, which keeps identity transforms out of the file.
				float[] translation = node.getPosition();
				float[] selfTranslation = node.getSelfPosition();
				float[] rotation = node.getRotation();
				float[] selfRotation = node.getSelfRotation();
				float[] scale = node.getScale();
				float[] selfScale = node.getSelfScale();
				
				// Arrays.equals on float arrays compares element by element in the manner of
				// Float.equals, so -0.0 counts as different from 0.0 and would be written. An
				// array of any length other than three never equals the default.
				if(!Arrays.equals(translation, defaultTRArray)){
					serializer.startTag(null, "translation");
					serializer.attribute(null, "x", String.valueOf(translation[0]));
					serializer.attribute(null, "y", String.valueOf(translation[1]));
					serializer.attribute(null, "z", String.valueOf(translation[2]));
					serializer.endTag(null, "translation");
				}
				// Elements are written in a fixed order: translation, rotation and scale first,
				// then the three self variants.
				if(!Arrays.equals(rotation, defaultTRArray)){
					serializer.startTag(null, "rotation");
					serializer.attribute(null, "x", String.valueOf(rotation[0]));
					serializer.attribute(null, "y", String.valueOf(rotation[1]));
					serializer.attribute(null, "z", String.valueOf(rotation[2]));
					serializer.endTag(null, "rotation");
				}
				// Scale is compared with {1,1,1} as a whole, so a scale of {2,1,1} is written in
				// full as x=2.0, y=1.0, z=1.0 even though only x differs.
				if(!Arrays.equals(scale, defaultSArray)){
					serializer.startTag(null, "scale");
					serializer.attribute(null, "x", String.valueOf(scale[0]));
					serializer.attribute(null, "y", String.valueOf(scale[1]));
					serializer.attribute(null, "z", String.valueOf(scale[2]));
					serializer.endTag(null, "scale");
				}
				// The self variants use the same defaults and the same x, y, z layout as the plain
				// ones, under their own element names.
				if(!Arrays.equals(selfTranslation, defaultTRArray)){
					serializer.startTag(null, "selfTranslation");
					serializer.attribute(null, "x", String.valueOf(selfTranslation[0]));
					serializer.attribute(null, "y", String.valueOf(selfTranslation[1]));
					serializer.attribute(null, "z", String.valueOf(selfTranslation[2]));
					serializer.endTag(null, "selfTranslation");
				}
				if(!Arrays.equals(selfRotation, defaultTRArray)){
					serializer.startTag(null, "selfRotation");
					serializer.attribute(null, "x", String.valueOf(selfRotation[0]));
					serializer.attribute(null, "y", String.valueOf(selfRotation[1]));
					serializer.attribute(null, "z", String.valueOf(selfRotation[2]));
					serializer.endTag(null, "selfRotation");
				}
				if(!Arrays.equals(selfScale, defaultSArray)){
					serializer.startTag(null, "selfScale");
					serializer.attribute(null, "x", String.valueOf(selfScale[0]));
					serializer.attribute(null, "y", String.valueOf(selfScale[1]));
					serializer.attribute(null, "z", String.valueOf(selfScale[2]));
					serializer.endTag(null, "selfScale");
				}
			
			serializer.endTag(null, "transformations");
			// end handle translations and such
						
			// handle render states
			serializer.startTag(null, "renderState");
				// The array is indexed by the Node state constants. A null slot means the node has
				// no state of that kind, and no element is written for it, so the output lists
				// only the states that are set.
				RenderState[] renderStates = node.getRenderStates();
				
				// write multi-color state
				if(renderStates[Node.COLOR_STATE] != null){
					// Each cast assumes the slot at a given Node index holds that index's state
					// type. A mismatched object throws ClassCastException, which ends up wrapped
					// in a RuntimeException.
					MultiColorState multiColorState = (MultiColorState) renderStates[Node.COLOR_STATE];
					
					// get values
					float[] color = multiColorState.getColor();
					
					serializer.startTag(null, "multiColorState");
					
					// set values
					serializer.attribute(null, "r", String.valueOf(color[0]));
					serializer.attribute(null, "g", String.valueOf(color[1]));
					serializer.attribute(null, "b", String.valueOf(color[2]));
					serializer.attribute(null, "a", String.valueOf(color[3]));
					serializer.attribute(null, "dithering", String.valueOf(multiColorState.isDitheringEnabled()));
					serializer.attribute(null, "isMultiColored", String.valueOf(multiColorState.isMultiColored()));
					// paintingMode stores the String.valueOf form of getDefaultPainting; dithering
					// and isMultiColored are written as true or false.
					serializer.attribute(null, "paintingMode", String.valueOf(multiColorState.getDefaultPainting()));
					
					serializer.endTag(null, "multiColorState");
				}
				
				// write cull state
				if(renderStates[Node.CULL_STATE] != null){
					CullState cullState = (CullState) renderStates[Node.CULL_STATE];
					
					serializer.startTag(null, "cullState");
					
					// set values
					serializer.attribute(null, "enable", String.valueOf(cullState.isEnable()));
					// frontFace and faceToCull store the String.valueOf form of the cull state's
					// values, next to the enable flag.
					serializer.attribute(null, "frontFace", String.valueOf(cullState.getFrontFace()));
					serializer.attribute(null, "faceToCull", String.valueOf(cullState.getFaceToCull()));
					
					serializer.endTag(null, "cullState");
				}
				
				// write clear state
				if(renderStates[Node.CLEAR_STATE] != null){
					ClearState clearState = (ClearState) renderStates[Node.CLEAR_STATE];
					
					serializer.startTag(null, "clearState");
					
					// set values
					float[] clearColor = clearState.getClearColor();
					// The clear color is written as four separate attributes in RGBA order,
					// followed by the depth value.
					serializer.attribute(null, "clearColorR", String.valueOf(clearColor[0]));
					serializer.attribute(null, "clearColorG", String.valueOf(clearColor[1]));
					serializer.attribute(null, "clearColorB", String.valueOf(clearColor[2]));
					serializer.attribute(null, "clearColorA", String.valueOf(clearColor[3]));
					serializer.attribute(null, "clearDepth", String.valueOf(clearState.getClearDepth()));
					
					serializer.endTag(null, "clearState");
					
				}
				
				// write polygon state
				if(renderStates[Node.POLYGON_STATE] != null){
					PolygonState polygonState = (PolygonState) renderStates[Node.POLYGON_STATE];
					
					serializer.startTag(null, "polygonState");
					
					// set values
					serializer.attribute(null, "polyFrontFace", String.valueOf(polygonState.getPolyFrontFace()));
					serializer.attribute(null, "polyBackFace", String.valueOf(polygonState.getPolyBackFace()));
						
					serializer.endTag(null, "polygonState");
				}
				
				// write shade state
				if(renderStates[Node.SHADE_STATE] != null){
					ShadeState shadeState = (ShadeState) renderStates[Node.SHADE_STATE];
					
					serializer.startTag(null, "shadeState");
					
					// set values
					serializer.attribute(null, "shadeModel", String.valueOf(shadeState.getShadingModel()));
					
					serializer.endTag(null, "shadeState");
				}
				
				// write z state
				if(renderStates[Node.Z_STATE] != null){
					ZState zState = (ZState) renderStates[Node.Z_STATE];
					
					serializer.startTag(null, "zState");
					
					// set values
					serializer.attribute(null, "enable", String.valueOf(zState.isEnable()));
					
					serializer.endTag(null, "zState");
				}
				
				// write texture state
				if(renderStates[Node.TEXTURE_STATE] != null){
					TextureState textureState = (TextureState) renderStates[Node.TEXTURE_STATE];
					
					// activeTexture is compared by reference below to flag which listed texture is
					// the active one.
					Texture activeTexture = textureState.getActiveTexture();
					ArrayList<Texture> textures = textureState.getTextures();
					// A null texture list is treated as empty, so numTex is 0 and no texture child
					// is written.
					int numTextures	= 0;
					if(textures != null)
						numTextures = textures.size();
					
					serializer.startTag(null, "textureState");
					
					// set values
					serializer.attribute(null, "enable", String.valueOf(textureState.isEnable()));
					serializer.attribute(null, "mappingMode", String.valueOf(textureState.getDefaultMappings()));
					serializer.attribute(null, "envMode", String.valueOf(textureState.getEnvMode()));
					// numTex records how many texture children follow and always equals the loop
					// count below.
					serializer.attribute(null, "numTex", String.valueOf(numTextures));
					
					for(int i=0;i< numTextures; i++){
						Texture texture = textures.get(i);
						
						serializer.startTag(null, "texture");
						
						// need to only write the name of the texture not the full path
						String fullTexturePath = ctx.getString(texture.getName());
						// Keeps only the text after the last '/'. With no '/', lastIndexOf gives
						// -1, so the start is 0 and the whole string is kept. Example:
						// 'res/drawable/grass.png' becomes 'grass.png'.
						fullTexturePath = fullTexturePath.substring(fullTexturePath.lastIndexOf('/')+1);
						// Drops the last four characters, which are taken to be an extension such
						// as '.png', so 'grass.png' becomes 'grass'. A string shorter than four
						// characters makes substring throw, which ends the export through the
						// catch below.
						fullTexturePath = fullTexturePath.substring(0, fullTexturePath.length()-4);
						// write the name 
						serializer.attribute(null, "name", fullTexturePath);
						
						// Reference comparison: a texture that is not the very object returned by
						// getActiveTexture is marked false.
						if(texture == activeTexture)
							serializer.attribute(null, "isActive", String.valueOf(true));
						else
							serializer.attribute(null, "isActive", String.valueOf(false));
							
						// Wrap modes and filters are written in their String.valueOf form, one
						// attribute each.
						serializer.attribute(null, "wrapS", String.valueOf(texture.getWrapS()));
						serializer.attribute(null, "wrapT", String.valueOf(texture.getWrapT()));
						serializer.attribute(null, "magFilter", String.valueOf(texture.getMagFilter()));
						serializer.attribute(null, "minFilter", String.valueOf(texture.getMinFilter()));
						
						serializer.endTag(null, "texture");
					}
					
					serializer.endTag(null, "textureState");
				}
				
				// write fog state
				if(renderStates[Node.FOG_STATE] != null){
					FogState fogState = (FogState) renderStates[Node.FOG_STATE];
					
					// The fog color array is read before the element starts and must have at least
					// four entries; it is written as four RGBA attributes after the mode, density,
					// start and end values.
					float[] fogColor = fogState.getColor();
					
					serializer.startTag(null, "fogState");
					
					// set values
					serializer.attribute(null, "enable", String.valueOf(fogState.isEnable()));
					serializer.attribute(null, "fogMode", String.valueOf(fogState.getFogMode()));
					serializer.attribute(null, "fogDensity", String.valueOf(fogState.getFogDensity()));
					serializer.attribute(null, "fogStart", String.valueOf(fogState.getFogStart()));
					serializer.attribute(null, "fogEnd", String.valueOf(fogState.getFogEnd()));
					serializer.attribute(null, "fogColorR", String.valueOf(fogColor[0]));
					serializer.attribute(null, "fogColorG", String.valueOf(fogColor[1]));
					serializer.attribute(null, "fogColorB", String.valueOf(fogColor[2]));
					serializer.attribute(null, "fogColorA", String.valueOf(fogColor[3]));
					
					serializer.endTag(null, "fogState");
				}
				
				// write multiSample state
				if(renderStates[Node.MULTISAMPLE_STATE] != null){
					MultiSampleState multiSampleState = (MultiSampleState) renderStates[Node.MULTISAMPLE_STATE];
					
					serializer.startTag(null, "multiSampleState");
					
					// set values
					serializer.attribute(null, "enable", String.valueOf(multiSampleState.isMultiSampleEnable()));
					
					serializer.endTag(null, "multiSampleState");
				}
				
				// write hint state
				if(renderStates[Node.HINT_STATE] != null){
					HintState hintState = (HintState) renderStates[Node.HINT_STATE];
					
					serializer.startTag(null, "hintState");
					
					// set values
					serializer.attribute(null, "fogHint", String.valueOf(hintState.getFogHint()));
					serializer.attribute(null, "perspectiveHint", String.valueOf(hintState.getPerspectiveCorrectionHint()));
					
					serializer.endTag(null, "hintState");
				}
				
				// write alpha state
				if(renderStates[Node.ALPHA_STATE] != null){
					AlphaState alphaState = (AlphaState) renderStates[Node.ALPHA_STATE];
					
					serializer.startTag(null, "alphaState");
					
					// set values
					serializer.attribute(null, "enableAlphaTest", String.valueOf(alphaState.isEnableAlphaTest()));
					serializer.attribute(null, "enableBlending", String.valueOf(alphaState.isEnableBlending()));
					
					serializer.endTag(null, "alphaState");
				}

			serializer.endTag(null, "renderState");
			// end handle render states
			
			// handle bounding volume
			ArrayList<BoundingVolume> bounds = node.getBounds();
			// getBounds must return a non-null list. An empty list still produces an empty
			// boundingVolume element.
			int numBounds = bounds.size();
			
			serializer.startTag(null, "boundingVolume");
			
			for(int i=0;i< numBounds;i++){
				BoundingVolume bv = bounds.get(i);
				
				// The local translation and tag names are gathered for every volume before the
				// type test, so even a volume of an unhandled type has these getters called.
				float[] localTranslation = bv.getLocalTranslation();
				String[] bvTags = new String[bv.getTags().size()];
				bv.getTags().toArray(bvTags);
				
				// The type tests run in the order sphere, ray, box, quad, and the first match
				// wins. A volume of any other type produces no element.
				if(bv instanceof BSphere){
					serializer.startTag(null, "bSphere");
					
					// set values
					serializer.attribute(null, "type", String.valueOf(bv.getType()));
					serializer.attribute(null, "name", String.valueOf(bv.getName()));
					serializer.attribute(null, "showMode", String.valueOf(bv.getShowMode()));
					serializer.attribute(null, "selected", String.valueOf(bv.isSelected()));
					serializer.attribute(null, "localTranslationX", String.valueOf(localTranslation[0]));
					serializer.attribute(null, "localTranslationY", String.valueOf(localTranslation[1]));
					serializer.attribute(null, "localTranslationZ", String.valueOf(localTranslation[2]));
					// ray and startRay hold the sphere's current and starting radius values,
					// written side by side.
					serializer.attribute(null, "ray", String.valueOf(((BSphere) bv).getRay()));
					serializer.attribute(null, "startRay", String.valueOf(((BSphere) bv).getStartRay()));
					// numTag equals the number of boundTag children written right after, so the
					// count is available before those children.
					serializer.attribute(null, "numTag", String.valueOf(bvTags.length));
					
					for(int j=0;j<bvTags.length;j++){
						serializer.startTag(null, "boundTag");
						
						// set tag names and values
						serializer.attribute(null, "name", bvTags[j]);
						// getTagValue is looked up by name, so each boundTag pairs a name with its
						// own value.
						serializer.attribute(null, "value", bv.getTagValue(bvTags[j]));
						
						serializer.endTag(null, "boundTag");
					}
					
					serializer.endTag(null, "bSphere");
					
				} else if(bv instanceof BRay){
					serializer.startTag(null, "bRay");
					
					// set values
					serializer.attribute(null, "type", String.valueOf(bv.getType()));
					serializer.attribute(null, "name", String.valueOf(bv.getName()));
					serializer.attribute(null, "showMode", String.valueOf(bv.getShowMode()));
					serializer.attribute(null, "selected", String.valueOf(bv.isSelected()));
					serializer.attribute(null, "localTranslationX", String.valueOf(localTranslation[0]));
					serializer.attribute(null, "localTranslationY", String.valueOf(localTranslation[1]));
					serializer.attribute(null, "localTranslationZ", String.valueOf(localTranslation[2]));
					// The direction is fetched through getDirection once per component, giving
					// three separate attributes.
					serializer.attribute(null, "xDirection", String.valueOf(((BRay) bv).getDirection().getX()));
					serializer.attribute(null, "yDirection", String.valueOf(((BRay) bv).getDirection().getY()));
					serializer.attribute(null, "zDirection", String.valueOf(((BRay) bv).getDirection().getZ()));
					serializer.attribute(null, "numTag", String.valueOf(bvTags.length));
					
					for(int j=0;j<bvTags.length;j++){
						serializer.startTag(null, "boundTag");
						
						// set tag names and values
						serializer.attribute(null, "name", bvTags[j]);
						serializer.attribute(null, "value", bv.getTagValue(bvTags[j]));
						
						serializer.endTag(null, "boundTag");
					}
					
					serializer.endTag(null, "bRay");
					
				} else if(bv instanceof BBox){
					serializer.startTag(null, "bBox");
					
					// set values
					serializer.attribute(null, "type", String.valueOf(bv.getType()));
					serializer.attribute(null, "name", String.valueOf(bv.getName()));
					serializer.attribute(null, "showMode", String.valueOf(bv.getShowMode()));
					serializer.attribute(null, "selected", String.valueOf(bv.isSelected()));
					serializer.attribute(null, "localTranslationX", String.valueOf(localTranslation[0]));
					serializer.attribute(null, "localTranslationY", String.valueOf(localTranslation[1]));
					serializer.attribute(null, "localTranslationZ", String.valueOf(localTranslation[2]));
					// Current extents and starting extents are written separately for all three
					// axes, six values in all.
					serializer.attribute(null, "xExtent", String.valueOf(((BBox) bv).getXExtent()));
					serializer.attribute(null, "yExtent", String.valueOf(((BBox) bv).getYExtent()));
					serializer.attribute(null, "zExtent", String.valueOf(((BBox) bv).getZExtent()));
					serializer.attribute(null, "startXExtent", String.valueOf(((BBox) bv).getStartXExtent()));
					serializer.attribute(null, "startYExtent", String.valueOf(((BBox) bv).getStartYExtent()));
					serializer.attribute(null, "startZExtent", String.valueOf(((BBox) bv).getStartZExtent()));
					serializer.attribute(null, "numTag", String.valueOf(bvTags.length));
					
					for(int j=0;j<bvTags.length;j++){
						serializer.startTag(null, "boundTag");
						
						// set tag names and values
						serializer.attribute(null, "name", bvTags[j]);
						serializer.attribute(null, "value", bv.getTagValue(bvTags[j]));
						
						serializer.endTag(null, "boundTag");
					}
					
					serializer.endTag(null, "bBox");
					
				} else if(bv instanceof BQuad){
					serializer.startTag(null, "bQuad");
					
					// set values
					serializer.attribute(null, "type", String.valueOf(bv.getType()));
					serializer.attribute(null, "name", String.valueOf(bv.getName()));
					serializer.attribute(null, "showMode", String.valueOf(bv.getShowMode()));
					serializer.attribute(null, "selected", String.valueOf(bv.isSelected()));
					serializer.attribute(null, "localTranslationX", String.valueOf(localTranslation[0]));
					serializer.attribute(null, "localTranslationY", String.valueOf(localTranslation[1]));
					serializer.attribute(null, "localTranslationZ", String.valueOf(localTranslation[2]));
					// Quads carry only x and y extents, both current and starting, with no z
					// extent.
					serializer.attribute(null, "xExtent", String.valueOf(((BQuad) bv).getXExtent()));
					serializer.attribute(null, "yExtent", String.valueOf(((BQuad) bv).getYExtent()));
					serializer.attribute(null, "startXExtent", String.valueOf(((BQuad) bv).getStartXExtent()));
					serializer.attribute(null, "startYExtent", String.valueOf(((BQuad) bv).getStartYExtent()));
					serializer.attribute(null, "numTag", String.valueOf(bvTags.length));
					
					for(int j=0;j<bvTags.length;j++){
						serializer.startTag(null, "boundTag");
						
						// set tag names and values
						serializer.attribute(null, "name", bvTags[j]);
						serializer.attribute(null, "value", bv.getTagValue(bvTags[j]));
						
						serializer.endTag(null, "boundTag");
					}
					
					serializer.endTag(null, "bQuad");
				}
			}
			
			serializer.endTag(null, "boundingVolume");
			// end handle bounding volumes
			
			// handle children
			ArrayList<Node> children = node.getChildren();
			int numChildren = children.size();
			for(int j=0;j<numChildren;j++){
				// Every child uses the same geomInstances list, so geometry ids stay unique across
				// the whole tree.
				writeNode(children.get(j));
			}
			// end handle children
			
			serializer.endTag(null, "node");

		} catch(Exception e){
			throw new RuntimeException(e);
		}
	}

	/**
	 * Write the xml file from the scenegraph
	 * 
	 * This is much like the writeNode() except that it operates on the root node in SceneGraph and also writes the camera.
	 * Geometries are referenced by id from the nodes and written out once each in the geomList at the end.
	 */
	public void writeXmlFile() {
		// Everything written between startDocument and endDocument goes into one root element: the
		// scene root's own data, all descendant nodes, the camera, then geomList. Any exception is
		// wrapped in a RuntimeException.
		try {
			// keeps list of geometry instances so we can write them out at the end of the method
			geomInstances = new ArrayList<Geom>();
			
			// Declares UTF-8 and standalone=true in the XML prolog. This has to be the first
			// serializer call after setOutput.
			serializer.startDocument("UTF-8", true);
			
			// ============ HANDLE NODE ==================
			// Same as writeNode(), but for SceneGraph.root, which is written as the "root" tag.
			serializer.startTag(null, "root");
			
			// The scene root uses the element name root instead of node, with the same attributes
			// that writeNode writes.
			serializer.attribute(null, "name", SceneGraph.root.getName());
			serializer.attribute(null, "visible", String.valueOf(SceneGraph.root.isVisible()));
			
			// The geom and sprite sync handling below follows the same steps as in writeNode.
			// Because the list has just been created, a non-null root geom always receives id 0.
			Geom geom = SceneGraph.root.getGeom();
			// handle geom
			if(geom == null){
				// if null put -1
				serializer.attribute(null, "geomId", "-1");
			} else if(geom instanceof Sprite){
				// sprites are matched with isInstanceOf rather than by reference
				int geomArraySize = geomInstances.size();
				boolean exists = false;
				// For the root, geomArraySize is 0, so this loop and the sync searches below do
				// not run.
				for(int i=0; i<geomArraySize; i++){
					Geom thisGeom = geomInstances.get(i);
					if(!(thisGeom instanceof Sprite)) continue;
					if(((Sprite) geom).isInstanceOf((Sprite) thisGeom)){
						// geom already exists, add geomID and break
						exists = true;
						serializer.attribute(null, "geomId", String.valueOf(geomInstances.indexOf(thisGeom)));
						Sprite sync = ((Sprite) geom).isSynchronized();
						if(sync != null){
							// if it is synced we need to add to which sprite it is synced to
							for(int j=0; j<geomArraySize; j++){
								Geom check = geomInstances.get(j);
								if(!(check instanceof Sprite)) continue;
								if(sync.isInstanceOf((Sprite) check)){
									serializer.attribute(null, "syncToId", String.valueOf(j));
									break;
								}
							}
						} else {
							serializer.attribute(null, "syncToId", "-1");
						}
						break;
					}
				}
				if(!exists){
					// add the geom to geomInstances
					geomInstances.add(geom);
					serializer.attribute(null, "geomId", String.valueOf(geomInstances.indexOf(geom)));
					// check if it is being synced
					Sprite sync = ((Sprite) geom).isSynchronized();
					if(sync == null){
						// are not synced, add -1
						serializer.attribute(null, "syncToId", "-1");
					} else {
						for(int j=0; j<geomArraySize; j++){
							Geom check = geomInstances.get(j);
							if(!(check instanceof Sprite)) continue;
							if(sync.isInstanceOf((Sprite) check)){
								serializer.attribute(null, "syncToId", String.valueOf(j));
								break;
							}
						}
					}
				}
				
			} else {
				// Uses the same equals-based reuse as writeNode; with an empty list this always
				// appends.
				if(geomInstances.contains(geom)){
					serializer.attribute(null, "geomId", String.valueOf(geomInstances.indexOf(geom)));
				} else {
					// if we are here it is a new geometry
					geomInstances.add(geom);
					serializer.attribute(null, "geomId", String.valueOf(geomInstances.indexOf(geom)));
				}
			}
			// end handle geom
			
			// handle tags
			String[] tags = new String[SceneGraph.root.getTags().size()];
			// Root tags follow the same one-element-per-name layout as node tags.
			SceneGraph.root.getTags().toArray(tags);
			for(int i=0; i< tags.length;i++){
				serializer.startTag(null, "tag");
				serializer.attribute(null, "name", tags[i]);
				serializer.attribute(null, "value", SceneGraph.root.getStringTagValue(tags[i]));
				serializer.endTag(null, "tag");
			}
			
			// handle engineTags
			serializer.startTag(null, "engineTag");
				serializer.attribute(null, "gravity-enable", String.valueOf(SceneGraph.root.isGravityEnabled()));
				serializer.attribute(null, "gravity-mode", String.valueOf(SceneGraph.root.getGravityMode()));
				serializer.attribute(null, "gravity-value", String.valueOf(SceneGraph.root.getGravityValue()));
			serializer.endTag(null, "engineTag");
			// end handle tags
			
			// handle translations and such
			serializer.startTag(null, "transformations");
			
				// Applies the same default-skipping rule as writeNode, using the shared default
				// arrays.
				float[] translation = SceneGraph.root.getPosition();
				float[] selfTranslation = SceneGraph.root.getSelfPosition();
				float[] rotation = SceneGraph.root.getRotation();
				float[] selfRotation = SceneGraph.root.getSelfRotation();
				float[] scale = SceneGraph.root.getScale();
				float[] selfScale = SceneGraph.root.getSelfScale();
				
				if(!Arrays.equals(translation, defaultTRArray)){
					serializer.startTag(null, "translation");
					serializer.attribute(null, "x", String.valueOf(translation[0]));
					serializer.attribute(null, "y", String.valueOf(translation[1]));
					serializer.attribute(null, "z", String.valueOf(translation[2]));
					serializer.endTag(null, "translation");
				}
				if(!Arrays.equals(rotation, defaultTRArray)){
					serializer.startTag(null, "rotation");
					serializer.attribute(null, "x", String.valueOf(rotation[0]));
					serializer.attribute(null, "y", String.valueOf(rotation[1]));
					serializer.attribute(null, "z", String.valueOf(rotation[2]));
					serializer.endTag(null, "rotation");
				}
				if(!Arrays.equals(scale, defaultSArray)){
					serializer.startTag(null, "scale");
					serializer.attribute(null, "x", String.valueOf(scale[0]));
					serializer.attribute(null, "y", String.valueOf(scale[1]));
					serializer.attribute(null, "z", String.valueOf(scale[2]));
					serializer.endTag(null, "scale");
				}
				if(!Arrays.equals(selfTranslation, defaultTRArray)){
					serializer.startTag(null, "selfTranslation");
					serializer.attribute(null, "x", String.valueOf(selfTranslation[0]));
					serializer.attribute(null, "y", String.valueOf(selfTranslation[1]));
					serializer.attribute(null, "z", String.valueOf(selfTranslation[2]));
					serializer.endTag(null, "selfTranslation");
				}
				if(!Arrays.equals(selfRotation, defaultTRArray)){
					serializer.startTag(null, "selfRotation");
					serializer.attribute(null, "x", String.valueOf(selfRotation[0]));
					serializer.attribute(null, "y", String.valueOf(selfRotation[1]));
					serializer.attribute(null, "z", String.valueOf(selfRotation[2]));
					serializer.endTag(null, "selfRotation");
				}
				if(!Arrays.equals(selfScale, defaultSArray)){
					serializer.startTag(null, "selfScale");
					serializer.attribute(null, "x", String.valueOf(selfScale[0]));
					serializer.attribute(null, "y", String.valueOf(selfScale[1]));
					serializer.attribute(null, "z", String.valueOf(selfScale[2]));
					serializer.endTag(null, "selfScale");
				}
			
			serializer.endTag(null, "transformations");
			// end handle translations and such
						
			// handle render states
			serializer.startTag(null, "renderState");
				// Unlike writeNode, this code does not check the root's state slots for null. The
				// root must carry all eleven states written below, or the first missing one throws
				// NullPointerException and the export fails inside a RuntimeException.
				RenderState[] renderStates = SceneGraph.root.getRenderStates();
				
				// write multi-color state
				MultiColorState multiColorState = (MultiColorState) renderStates[Node.COLOR_STATE];
				
				// get values
				float[] color = multiColorState.getColor();
				
				// Each state's element and attribute layout matches writeNode, so root and child
				// states share one format.
				serializer.startTag(null, "multiColorState");
				
				// set values
				serializer.attribute(null, "r", String.valueOf(color[0]));
				serializer.attribute(null, "g", String.valueOf(color[1]));
				serializer.attribute(null, "b", String.valueOf(color[2]));
				serializer.attribute(null, "a", String.valueOf(color[3]));
				serializer.attribute(null, "dithering", String.valueOf(multiColorState.isDitheringEnabled()));
				serializer.attribute(null, "isMultiColored", String.valueOf(multiColorState.isMultiColored()));
				serializer.attribute(null, "paintingMode", String.valueOf(multiColorState.getDefaultPainting()));
				
				serializer.endTag(null, "multiColorState");
				
				
				// write cull state
				CullState cullState = (CullState) renderStates[Node.CULL_STATE];
				
				serializer.startTag(null, "cullState");
				
				// set values
				serializer.attribute(null, "enable", String.valueOf(cullState.isEnable()));
				serializer.attribute(null, "frontFace", String.valueOf(cullState.getFrontFace()));
				serializer.attribute(null, "faceToCull", String.valueOf(cullState.getFaceToCull()));
				
				serializer.endTag(null, "cullState");
				
				
				// write clear state
				ClearState clearState = (ClearState) renderStates[Node.CLEAR_STATE];
				
				serializer.startTag(null, "clearState");
				
				// set values
				float[] clearColor = clearState.getClearColor();
				serializer.attribute(null, "clearColorR", String.valueOf(clearColor[0]));
				serializer.attribute(null, "clearColorG", String.valueOf(clearColor[1]));
				serializer.attribute(null, "clearColorB", String.valueOf(clearColor[2]));
				serializer.attribute(null, "clearColorA", String.valueOf(clearColor[3]));
				serializer.attribute(null, "clearDepth", String.valueOf(clearState.getClearDepth()));
				
				serializer.endTag(null, "clearState");
				
				
				// write polygon state
				PolygonState polygonState = (PolygonState) renderStates[Node.POLYGON_STATE];
				
				serializer.startTag(null, "polygonState");
				
				// set values
				serializer.attribute(null, "polyFrontFace", String.valueOf(polygonState.getPolyFrontFace()));
				serializer.attribute(null, "polyBackFace", String.valueOf(polygonState.getPolyBackFace()));
					
				serializer.endTag(null, "polygonState");
				
				
				// write shade state
				ShadeState shadeState = (ShadeState) renderStates[Node.SHADE_STATE];
				
				serializer.startTag(null, "shadeState");
				
				// set values
				serializer.attribute(null, "shadeModel", String.valueOf(shadeState.getShadingModel()));
				
				serializer.endTag(null, "shadeState");
				
				
				// write z state
				ZState zState = (ZState) renderStates[Node.Z_STATE];
				
				serializer.startTag(null, "zState");
				
				// set values
				serializer.attribute(null, "enable", String.valueOf(zState.isEnable()));
				
				serializer.endTag(null, "zState");
				
				
				// write texture state
				TextureState textureState = (TextureState) renderStates[Node.TEXTURE_STATE];
				
				Texture activeTexture = textureState.getActiveTexture();
				ArrayList<Texture> textures = textureState.getTextures();
				// A null texture list still gives numTex 0 here, as in writeNode.
				int numTextures	= 0;
				if(textures != null)
					numTextures = textures.size();
				
				serializer.startTag(null, "textureState");
				
				// set values
				serializer.attribute(null, "enable", String.valueOf(textureState.isEnable()));
				serializer.attribute(null, "mappingMode", String.valueOf(textureState.getDefaultMappings()));
				serializer.attribute(null, "envMode", String.valueOf(textureState.getEnvMode()));
				serializer.attribute(null, "numTex", String.valueOf(numTextures));
				
				for(int i=0;i< numTextures; i++){
					Texture texture = textures.get(i);
					
					serializer.startTag(null, "texture");
					
					// need to only write the name of the texture not the full path
					String fullTexturePath = ctx.getString(texture.getName());
					// Trims the path the same way as for node textures: the directory part is
					// dropped, then the last four characters.
					fullTexturePath = fullTexturePath.substring(fullTexturePath.lastIndexOf('/')+1);
					fullTexturePath = fullTexturePath.substring(0, fullTexturePath.length()-4);
					// write the name 
					serializer.attribute(null, "name", fullTexturePath);
					
					if(texture == activeTexture)
						serializer.attribute(null, "isActive", String.valueOf(true));
					else
						serializer.attribute(null, "isActive", String.valueOf(false));
						
					serializer.attribute(null, "wrapS", String.valueOf(texture.getWrapS()));
					serializer.attribute(null, "wrapT", String.valueOf(texture.getWrapT()));
					serializer.attribute(null, "magFilter", String.valueOf(texture.getMagFilter()));
					serializer.attribute(null, "minFilter", String.valueOf(texture.getMinFilter()));
					
					serializer.endTag(null, "texture");
				}
				
				serializer.endTag(null, "textureState");
				
				
				// write fog state
				FogState fogState = (FogState) renderStates[Node.FOG_STATE];
				
				// The fog color needs at least four entries, as in writeNode.
				float[] fogColor = fogState.getColor();
				
				serializer.startTag(null, "fogState");
				
				// set values
				serializer.attribute(null, "enable", String.valueOf(fogState.isEnable()));
				serializer.attribute(null, "fogMode", String.valueOf(fogState.getFogMode()));
				serializer.attribute(null, "fogDensity", String.valueOf(fogState.getFogDensity()));
				serializer.attribute(null, "fogStart", String.valueOf(fogState.getFogStart()));
				serializer.attribute(null, "fogEnd", String.valueOf(fogState.getFogEnd()));
				serializer.attribute(null, "fogColorR", String.valueOf(fogColor[0]));
				serializer.attribute(null, "fogColorG", String.valueOf(fogColor[1]));
				serializer.attribute(null, "fogColorB", String.valueOf(fogColor[2]));
				serializer.attribute(null, "fogColorA", String.valueOf(fogColor[3]));
				
				serializer.endTag(null, "fogState");
				
				
				// write multiSample state
				MultiSampleState multiSampleState = (MultiSampleState) renderStates[Node.MULTISAMPLE_STATE];
				
				serializer.startTag(null, "multiSampleState");
				
				// set values
				serializer.attribute(null, "enable", String.valueOf(multiSampleState.isMultiSampleEnable()));
				
				serializer.endTag(null, "multiSampleState");
				
				
				// write hint state
				HintState hintState = (HintState) renderStates[Node.HINT_STATE];
				
				serializer.startTag(null, "hintState");
				
				// set values
				serializer.attribute(null, "fogHint", String.valueOf(hintState.getFogHint()));
				serializer.attribute(null, "perspectiveHint", String.valueOf(hintState.getPerspectiveCorrectionHint()));
				
				serializer.endTag(null, "hintState");
				
				
				// write alpha state
				AlphaState alphaState = (AlphaState) renderStates[Node.ALPHA_STATE];
				
				serializer.startTag(null, "alphaState");
				
				// set values
				serializer.attribute(null, "enableAlphaTest", String.valueOf(alphaState.isEnableAlphaTest()));
				serializer.attribute(null, "enableBlending", String.valueOf(alphaState.isEnableBlending()));
				
				serializer.endTag(null, "alphaState");
								
			serializer.endTag(null, "renderState");
			// end handle render states
			
			// handle bounding volume
			ArrayList<BoundingVolume> bounds = SceneGraph.root.getBounds();
			// The root's bounding volumes are written with the same type tests and layout as in
			// writeNode.
			int numBounds = bounds.size();
			
			serializer.startTag(null, "boundingVolume");
			
			for(int i=0;i< numBounds;i++){
				BoundingVolume bv = bounds.get(i);
				
				float[] localTranslation = bv.getLocalTranslation();
				String[] bvTags = new String[bv.getTags().size()];
				bv.getTags().toArray(bvTags);
				
				if(bv instanceof BSphere){
					serializer.startTag(null, "bSphere");
					
					// set values
					serializer.attribute(null, "type", String.valueOf(bv.getType()));
					serializer.attribute(null, "name", String.valueOf(bv.getName()));
					serializer.attribute(null, "showMode", String.valueOf(bv.getShowMode()));
					serializer.attribute(null, "selected", String.valueOf(bv.isSelected()));
					serializer.attribute(null, "localTranslationX", String.valueOf(localTranslation[0]));
					serializer.attribute(null, "localTranslationY", String.valueOf(localTranslation[1]));
					serializer.attribute(null, "localTranslationZ", String.valueOf(localTranslation[2]));
					serializer.attribute(null, "ray", String.valueOf(((BSphere) bv).getRay()));
					serializer.attribute(null, "startRay", String.valueOf(((BSphere) bv).getStartRay()));
					serializer.attribute(null, "numTag", String.valueOf(bvTags.length));
					
					for(int j=0;j<bvTags.length;j++){
						serializer.startTag(null, "boundTag");
						
						// set tag names and values
						serializer.attribute(null, "name", bvTags[j]);
						serializer.attribute(null, "value", bv.getTagValue(bvTags[j]));
						
						serializer.endTag(null, "boundTag");
					}
					
					serializer.endTag(null, "bSphere");
					
				} else if(bv instanceof BRay){
					serializer.startTag(null, "bRay");
					
					// set values
					serializer.attribute(null, "type", String.valueOf(bv.getType()));
					serializer.attribute(null, "name", String.valueOf(bv.getName()));
					serializer.attribute(null, "showMode", String.valueOf(bv.getShowMode()));
					serializer.attribute(null, "selected", String.valueOf(bv.isSelected()));
					serializer.attribute(null, "localTranslationX", String.valueOf(localTranslation[0]));
					serializer.attribute(null, "localTranslationY", String.valueOf(localTranslation[1]));
					serializer.attribute(null, "localTranslationZ", String.valueOf(localTranslation[2]));
					serializer.attribute(null, "xDirection", String.valueOf(((BRay) bv).getDirection().getX()));
					serializer.attribute(null, "yDirection", String.valueOf(((BRay) bv).getDirection().getY()));
					serializer.attribute(null, "zDirection", String.valueOf(((BRay) bv).getDirection().getZ()));
					serializer.attribute(null, "numTag", String.valueOf(bvTags.length));
					
					for(int j=0;j<bvTags.length;j++){
						serializer.startTag(null, "boundTag");
						
						// set tag names and values
						serializer.attribute(null, "name", bvTags[j]);
						serializer.attribute(null, "value", bv.getTagValue(bvTags[j]));
						
						serializer.endTag(null, "boundTag");
					}
					
					serializer.endTag(null, "bRay");
					
				} else if(bv instanceof BBox){
					serializer.startTag(null, "bBox");
					
					// set values
					serializer.attribute(null, "type", String.valueOf(bv.getType()));
					serializer.attribute(null, "name", String.valueOf(bv.getName()));
					serializer.attribute(null, "showMode", String.valueOf(bv.getShowMode()));
					serializer.attribute(null, "selected", String.valueOf(bv.isSelected()));
					serializer.attribute(null, "localTranslationX", String.valueOf(localTranslation[0]));
					serializer.attribute(null, "localTranslationY", String.valueOf(localTranslation[1]));
					serializer.attribute(null, "localTranslationZ", String.valueOf(localTranslation[2]));
					serializer.attribute(null, "xExtent", String.valueOf(((BBox) bv).getXExtent()));
					serializer.attribute(null, "yExtent", String.valueOf(((BBox) bv).getYExtent()));
					serializer.attribute(null, "zExtent", String.valueOf(((BBox) bv).getZExtent()));
					serializer.attribute(null, "startXExtent", String.valueOf(((BBox) bv).getStartXExtent()));
					serializer.attribute(null, "startYExtent", String.valueOf(((BBox) bv).getStartYExtent()));
					serializer.attribute(null, "startZExtent", String.valueOf(((BBox) bv).getStartZExtent()));
					serializer.attribute(null, "numTag", String.valueOf(bvTags.length));
					
					for(int j=0;j<bvTags.length;j++){
						serializer.startTag(null, "boundTag");
						
						// set tag names and values
						serializer.attribute(null, "name", bvTags[j]);
						serializer.attribute(null, "value", bv.getTagValue(bvTags[j]));
						
						serializer.endTag(null, "boundTag");
					}
					
					serializer.endTag(null, "bBox");
					
				} else if(bv instanceof BQuad){
					serializer.startTag(null, "bQuad");
					
					// set values
					serializer.attribute(null, "type", String.valueOf(bv.getType()));
					serializer.attribute(null, "name", String.valueOf(bv.getName()));
					serializer.attribute(null, "showMode", String.valueOf(bv.getShowMode()));
					serializer.attribute(null, "selected", String.valueOf(bv.isSelected()));
					serializer.attribute(null, "localTranslationX", String.valueOf(localTranslation[0]));
					serializer.attribute(null, "localTranslationY", String.valueOf(localTranslation[1]));
					serializer.attribute(null, "localTranslationZ", String.valueOf(localTranslation[2]));
					serializer.attribute(null, "xExtent", String.valueOf(((BQuad) bv).getXExtent()));
					serializer.attribute(null, "yExtent", String.valueOf(((BQuad) bv).getYExtent()));
					serializer.attribute(null, "startXExtent", String.valueOf(((BQuad) bv).getStartXExtent()));
					serializer.attribute(null, "startYExtent", String.valueOf(((BQuad) bv).getStartYExtent()));
					serializer.attribute(null, "numTag", String.valueOf(bvTags.length));
					
					for(int j=0;j<bvTags.length;j++){
						serializer.startTag(null, "boundTag");
						
						// set tag names and values
						serializer.attribute(null, "name", bvTags[j]);
						serializer.attribute(null, "value", bv.getTagValue(bvTags[j]));
						
						serializer.endTag(null, "boundTag");
					}
					
					serializer.endTag(null, "bQuad");
				}
			}
			
			serializer.endTag(null, "boundingVolume");
			// end handle bounding volumes
			
			// handle children
			ArrayList<Node> children = SceneGraph.root.getChildren();
			int numChildren = children.size();
			for(int i=0;i<numChildren;i++){
				writeNode(children.get(i));
			}
			// end handle children
			
			// ====================================== END HANDLE NODES ===================================
			
			// ====================================== HANDLE CAMERA ======================================
			
			serializer.startTag(null, "camera");
			// Camera values come from static getters. getPosition, getDirection and getUpVector
			// are each called once per component and read at indexes 0 to 2.
			serializer.attribute(null, "xPosition", String.valueOf(Camera.getPosition()[0]));
			serializer.attribute(null, "yPosition", String.valueOf(Camera.getPosition()[1]));
			serializer.attribute(null, "zPosition", String.valueOf(Camera.getPosition()[2]));
			serializer.attribute(null, "xDirection", String.valueOf(Camera.getDirection()[0]));
			serializer.attribute(null, "yDirection", String.valueOf(Camera.getDirection()[1]));
			serializer.attribute(null, "zDirection", String.valueOf(Camera.getDirection()[2]));
			serializer.attribute(null, "xUpVector", String.valueOf(Camera.getUpVector()[0]));
			serializer.attribute(null, "yUpVector", String.valueOf(Camera.getUpVector()[1]));
			serializer.attribute(null, "zUpVector", String.valueOf(Camera.getUpVector()[2]));
			// The field of view and the near and far planes are written as single values, followed
			// by the camera mode.
			serializer.attribute(null, "fovy", String.valueOf(Camera.getFovy()));
			serializer.attribute(null, "near", String.valueOf(Camera.getZNear()));
			serializer.attribute(null, "far", String.valueOf(Camera.getZFar()));
			serializer.attribute(null, "mode", String.valueOf(Camera.getCameraMode()));
			serializer.endTag(null, "camera");
			
			// ====================================== END HANDLE CAMERA ==================================

			// ====================================== HANDLE GEOMETRIES ==================================
			serializer.startTag(null, "geomList");
			
			// The list is complete only after all nodes have been written, which is why geomList
			// comes after the node tree and the camera; its size is the number of distinct
			// geometries.
			int listSize = geomInstances.size();
			for(int i=0;i< listSize; i++){
				Geom instance = geomInstances.get(i);
				
				serializer.startTag(null, "geom");
				
				// every geometry has an id
				serializer.attribute(null, "id", String.valueOf(i));
				
				// The subtype tests run in the order Parallax, Sprite, Image, Quad, Sphere,
				// Tile3D, Triangle, and the first match sets the type attribute. A geom that
				// matches none of them gets only its id.
				if(instance instanceof Parallax){
					serializer.attribute(null, "type", "Parallax"); // write out type so we know how to read the others
					serializer.attribute(null, "name", instance.getName());
					
					// need to only write the name of the image not the full path
					String fullImagePath = ctx.getString(((Parallax) instance).getImage());
					// The image path is trimmed as for textures, so 'res/drawable/sky.png' becomes
					// 'sky'.
					fullImagePath = fullImagePath.substring(fullImagePath.lastIndexOf('/') + 1);
					// remove the file extension also
					fullImagePath = fullImagePath.substring(0, fullImagePath.length() - 4);
					serializer.attribute(null, "image", fullImagePath);
					
					// A parallax stores its aspect ratio and z depth next to its image name.
					serializer.attribute(null, "aspect_ratio", String.valueOf(((Parallax) instance).getAspectRatio()));
					serializer.attribute(null, "z_depth", String.valueOf(((Parallax) instance).getZDepth()));
				} else if(instance instanceof Sprite){
					serializer.attribute(null, "type", "Sprite"); // write out type so we know how to read the others
					serializer.attribute(null, "name", instance.getName());
					// size, aspect_ratio and orientation describe the sprite as a whole; its
					// animations follow as child elements.
					serializer.attribute(null, "size", String.valueOf(((Sprite) instance).getSize()));
					serializer.attribute(null, "aspect_ratio", String.valueOf(((Sprite) instance).getAspectRatio()));
					serializer.attribute(null, "orientation", String.valueOf(((Sprite) instance).getBasicOrientation()));
					
					ArrayList<Animation> animations = ((Sprite) instance).getAnimations();
					Animation currentAnimation = ((Sprite) instance).getCurrentAnimation();
					// getAnimations must return a non-null list. num_animations gives the number
					// of animation children that follow.
					int numAnimations = animations.size();
					
					// cycle and loop store getCycleMax and getLoopMax, written before the
					// animation children.
					serializer.attribute(null, "cycle", String.valueOf(((Sprite) instance).getCycleMax()));
					serializer.attribute(null, "loop", String.valueOf(((Sprite) instance).getLoopMax()));
					serializer.attribute(null, "num_animations", String.valueOf(numAnimations));
					
					for(int j=0; j< numAnimations; j++){
						Animation animation = animations.get(j);
						
						serializer.startTag(null, "animation");
						
						serializer.attribute(null, "name", animation.getName());
						
						// need to only write the name of the image not the full path
						String fullImagePath = ctx.getString(animation.getImage());
						// Same trimming as for other images: text after the last '/', then the
						// last four characters removed.
						fullImagePath = fullImagePath.substring(fullImagePath.lastIndexOf('/')+1);
						// removes file extension
						fullImagePath = fullImagePath.substring(0, fullImagePath.length()-4);
						serializer.attribute(null, "image", fullImagePath);
						
						serializer.attribute(null, "imageWidth", String.valueOf(animation.getImageWidth()));
						serializer.attribute(null, "imageHeight", String.valueOf(animation.getImageHeight()));
						serializer.attribute(null, "frameWidth", String.valueOf(animation.getFrameWidth()));
						serializer.attribute(null, "frameHeight", String.valueOf(animation.getFrameHeight()));
						serializer.attribute(null, "fps", String.valueOf(animation.getFps()));
						// Marks an animation as active only when it is the same object as
						// getCurrentAnimation. If the current animation is null or not in the
						// list, every animation is written with isActive false.
						if(animation == currentAnimation)
							serializer.attribute(null, "isActive", String.valueOf(true));
						else
							serializer.attribute(null, "isActive", String.valueOf(false));
						// The frame index is saved for each animation, not only for the active
						// one.
						serializer.attribute(null, "currentFrame", String.valueOf(animation.getCurrentFrame()));
					
						serializer.endTag(null, "animation");
						
					}
				} else if(instance instanceof Image){
					serializer.attribute(null, "type", "Image"); // write out type so we know how to read the others
					serializer.attribute(null, "name", instance.getName());
					// An image stores its size, trimmed image name and aspect ratio.
					serializer.attribute(null, "size", String.valueOf(((Image) instance).getSize()));
					
					// need to only write the name of the image not the full path
					String fullImagePath = ctx.getString(((Image) instance).getImage());
					fullImagePath = fullImagePath.substring(fullImagePath.lastIndexOf('/') + 1);
					// remove the file extension also
					fullImagePath = fullImagePath.substring(0, fullImagePath.length() - 4);
					serializer.attribute(null, "image", fullImagePath);
					
					serializer.attribute(null, "aspect_ratio", String.valueOf(((Image) instance).getAspectRatio()));
				} else if(instance instanceof Quad){
					// A quad writes aspect_ratio, size, width and height together.
					serializer.attribute(null, "type", "Quad");
					serializer.attribute(null, "name", instance.getName());
					serializer.attribute(null, "aspect_ratio", String.valueOf(((Quad) instance).getAspectRatio()));
					serializer.attribute(null, "size", String.valueOf(((Quad) instance).getSize()));
					serializer.attribute(null, "width", String.valueOf(((Quad) instance).getWidth()));
					serializer.attribute(null, "height", String.valueOf(((Quad) instance).getHeight()));
				} else if(instance instanceof Sphere){
					serializer.attribute(null, "type", "Sphere");
					serializer.attribute(null, "name", instance.getName());
					// A sphere stores only its ray value next to its name.
					serializer.attribute(null, "ray", String.valueOf(((Sphere) instance).getRay()));
				} else if(instance instanceof Tile3D){
					serializer.attribute(null, "type", "Tile3D");
					serializer.attribute(null, "name", instance.getName());
					// Tile3D and Triangle each store a single size value.
					serializer.attribute(null, "size", String.valueOf(((Tile3D) instance).getSize()));
				} else if(instance instanceof Triangle){
					serializer.attribute(null, "type", "Triangle");
					serializer.attribute(null, "name", instance.getName());
					serializer.attribute(null, "size", String.valueOf(((Triangle) instance).getSize()));
				}
				
				
				
				serializer.endTag(null, "geom");

				
			}
			
			serializer.endTag(null, "geomList");
			// ====================================== END HANDLE GEOMETRIES ==================================

			serializer.endTag(null, "root");
			
			// endDocument finishes the output, and the file is closed.
			serializer.endDocument();
			// The stream field keeps pointing at the closed stream until a later setOutput call
			// replaces it, so each new export needs its own setOutput call first.
			stream.close();
		} catch (Exception e) {
			// Any failure, including one rethrown from writeNode, reaches the caller as an
			// unchecked RuntimeException.
			throw new RuntimeException(e);
		}
	}
}
