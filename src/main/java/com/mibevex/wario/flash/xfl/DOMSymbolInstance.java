/*
 * Reads one placed symbol from XML: its library name, its optional Matrix and the alphaMultiplier
 * of its Color. XflActor uses these to pick the atlas region, place it and fade it.
 */
package com.mibevex.wario.flash.xfl;

import com.badlogic.gdx.utils.XmlReader;

import java.io.Serializable;

/**
 * A placed library symbol: its transform (null when the export has none) and its alpha.
 */
public class DOMSymbolInstance implements Serializable {
	private static final long serialVersionUID = 1L;
	public String libraryItemName;
	public Matrix matrix;
	public float alphaMultiplier;

	public DOMSymbolInstance(XmlReader.Element xml) {
		libraryItemName = xml.getAttribute("libraryItemName");
		XmlReader.Element matrixXml = xml.getChildByName("matrix");
		if (matrixXml != null && matrixXml.getChildByName("Matrix") != null) {
			matrix = new Matrix(matrixXml.getChildByName("Matrix"));
		}
		// Alpha defaults to 1, fully opaque, both when there is no color element and when Color
		// has no alphaMultiplier.
		alphaMultiplier = 1;
		XmlReader.Element colorXml = xml.getChildByName("color");
		if (colorXml != null && colorXml.getChildByName("Color") != null) {
			alphaMultiplier = colorXml.getChildByName("Color").getFloatAttribute("alphaMultiplier", 1);
		}
	}
}
