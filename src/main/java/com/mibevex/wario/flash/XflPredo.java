/*
 * Offline tool that walks a folder tree for .xfl files and reads the DOMDocument.xml and LIBRARY
 * folder next to each one. It folds each library bitmap's placement matrix into the matrices of
 * the symbol instances that use it, then writes the result as a Java-serialized <name>.dat in the
 * output folder. run collects files with findXfls, then calls operateXfl for each, which chains
 * parseXfl, changeXfl and storeXfl. A null from parsing passes through changeXfl and is reported
 * by storeXfl. The XmlReader and file list are shared instance state, and the static block empties
 * the output folder once when the class loads, before any file is written.
 */
package com.mibevex.wario.flash;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.utils.SerializationException;
import com.badlogic.gdx.utils.XmlReader;
import com.mibevex.wario.flash.xfl.DOMFrame;
import com.mibevex.wario.flash.xfl.DOMLayer;
import com.mibevex.wario.flash.xfl.DOMSymbolInstance;
import com.mibevex.wario.flash.xfl.Matrix;
import com.mibevex.wario.flash.xfl.Xfl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XflPredo {

    private static final String FLASH_ROOT = "D:\\devuser\\Flash";
    private static final String OUT_DIR = "D:\\devuser\\new\\wario\\android\\assets\\xfl";
    private static final String SEPARATE = "/";

    private XmlReader reader = new XmlReader();
    /**
     * Filled by findXfls and then read by run; entries accumulate for the life of the instance.
     */
    private List<File> xflFiles = new ArrayList<File>();

    static {
        // Deletes each direct entry of the output folder; File.delete returns false for a
        // non-empty subdirectory, so such a folder stays in place.
        File file = new File(OUT_DIR);
        if (file.exists()) {
            for (File ff : file.listFiles()) {
                ff.delete();
            }
        } else {
            file.mkdirs();
        }
    }

    /**
     * 初始化查找文件列表.
     *
     * @param file
     *            起始目录.
     */
    private void findXfls(File file) {
        // Any file whose name contains .xfl is taken, so a name like a.xfl.bak matches too;
        // directories are descended depth-first.
        if (file.isFile()) {
            // 添加xfl文件.
            if (file.getName().contains(".xfl")) {
                xflFiles.add(file);
            }
        } else if (file.isDirectory()) {
            // 递归调用,初始化查找文件列表.
            for (File ff : file.listFiles()) {
                findXfls(ff);
            }
        }
    }

    /**
     * Maps each LIBRARY XML file name, minus its extension, to the matrix of the first bitmap on
     * the first frame of the first layer in that symbol's timeline. Only direct children of the
     * folder are read. getChildByName returns the first match or null, so any missing step throws
     * inside the inner try and that entry keeps an identity Matrix3.
     */
    private Map<String, Matrix3> parseSymbolItems(String libPath) {
        Map<String, Matrix3> mats = new HashMap<String, Matrix3>();
        File libFile = new File(libPath);
        for (File file : libFile.listFiles()) {
            String name = file.getName();
            if (name.substring(name.lastIndexOf(".") + 1).equals("xml")) {
                try {
                    XmlReader.Element ele = reader.parse(new FileHandle(file));
                    Matrix3 mat = new Matrix3();
                    try {
                        ele = ele.getChildByName("timeline")
                                .getChildByName("DOMTimeline")
                                .getChildByName("layers")
                                .getChildByName("DOMLayer")
                                .getChildByName("frames")
                                .getChildByName("DOMFrame")
                                .getChildByName("elements")
                                .getChildByName("DOMBitmapInstance")
                                .getChildByName("matrix")
                                .getChildByName("Matrix");
                        // Matrix3 stores values column-major, so Flash's a, b, c, d, tx, ty go to
                        // slots 0, 1, 3, 4, 6, 7. Slots 2 and 5 stay 0 and slot 8 is 1, keeping it
                        // a 2D affine transform; missing attributes take identity defaults.
                        float[] val = new float[9];
                        val[0] = Float.parseFloat(ele.getAttribute("a", "1"));
                        val[1] = Float.parseFloat(ele.getAttribute("b", "0"));
                        val[3] = Float.parseFloat(ele.getAttribute("c", "0"));
                        val[4] = Float.parseFloat(ele.getAttribute("d", "1"));
                        val[6] = Float.parseFloat(ele.getAttribute("tx", "0"));
                        val[7] = Float.parseFloat(ele.getAttribute("ty", "0"));
                        val[8] = 1;
                        mat.val = val;
                    } catch (Exception e) {
                    }
                    // The key is the file name up to its last dot, e.g. Bird.xml gives Bird, and
                    // it must equal an instance's libraryItemName for changeXfl to find it.
                    mats.put(name.substring(0, name.lastIndexOf(".")), mat);
                    System.out.println(name);
                    System.out.println(mat.toString());
                } catch (SerializationException e) {
                    e.printStackTrace();
                }
            }
        }
        return mats;
    }

    /**
     * Returns null when the parser throws IOException, and the later steps treat null as a failed
     * file.
     */
    private Xfl parseXfl(String domFile) {
        Xfl xfl = null;
        FileHandle xml = new FileHandle(domFile);
        Parser xflparser = new Parser();
        try {
            xfl = xflparser.parse(xml);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return xfl;
    }

    /**
     * Afterwards every instance on every non-null layer and frame has a non-null matrix, because a
     * missing one is replaced by identity before the product is written back into it.
     */
    private Xfl changeXfl(Xfl xfl, String libPath) {
        if (xfl == null) {
            return null;
        }

        Map<String, Matrix3> mats = parseSymbolItems(libPath);

        for (DOMLayer layer : xfl.timelines.layers) {
            if (layer == null || layer.frames == null) {
                continue;
            }

            for (DOMFrame frame : layer.frames) {
                DOMSymbolInstance[] elements = frame.elements;

                if (elements == null) {
                    continue;
                }

                for (DOMSymbolInstance inst : elements) {
                    Matrix itemMat = inst.matrix;
                    if (itemMat == null) {
                        itemMat = new Matrix();
                    }
                    Matrix3 tmp = new Matrix3();
                    // Lays out the instance's Flash matrix in the same column-major slots as
                    // parseSymbolItems does.
                    tmp.val = new float[] { itemMat.a, itemMat.b, 0, itemMat.c, itemMat.d, 0, itemMat.tx, itemMat.ty, 1 };
                    if (mats.get(inst.libraryItemName) == null) {
                        // Lists the known names to help match a libraryItemName that has no
                        // LIBRARY file. Such an instance keeps its own matrix.
                        System.out.println("Cant find file: " + inst.libraryItemName);

                        for (String key : mats.keySet()) {
                            System.out.println("-----------------: " + key);
                        }

                    }
                    // mul post-multiplies, so the bitmap's own offset inside the symbol is applied
                    // first and the instance transform after it. Example: instance a=2, tx=10 with
                    // bitmap tx=5 gives tx = 2*5 + 10 = 20, and a stays 2. A name missing from the
                    // map multiplies by identity.
                    tmp.mul(mats.containsKey(inst.libraryItemName) ? mats.get(inst.libraryItemName) : new Matrix3());
                    float[] val = tmp.getValues();
                    itemMat.a = val[0];
                    itemMat.b = val[1];
                    itemMat.c = val[3];
                    itemMat.d = val[4];
                    itemMat.tx = val[6];
                    itemMat.ty = val[7];
                    inst.matrix = itemMat;
                }
            }
        }
        return xfl;
    }

    /**
     * Uses Java serialization, so Xfl and everything it references must be Serializable, and a
     * reader needs matching serialVersionUID values. Two inputs with the same base name write the
     * same file, and the later one replaces the earlier.
     */
    private void storeXfl(Xfl xfl, String name) {
        if (xfl == null) {
            System.out.println("xfl parse error!!!");
            return;
        }

        try {
            ObjectOutputStream oout = new ObjectOutputStream(new FileOutputStream(new File(OUT_DIR + SEPARATE + name + ".dat")));
            oout.writeObject(xfl);
            oout.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void operateXfl(String domFile, String libPath, String name) {
        Xfl xfl = parseXfl(domFile);
        xfl = changeXfl(xfl, libPath);
        storeXfl(xfl, name);
    }

    private void run() {
        findXfls(new File(FLASH_ROOT));
        for (File ff : xflFiles) {
            System.out.println(ff.getAbsoluteFile());
            // Base name up to the last dot, e.g. level.xfl gives level, used as the .dat file
            // name.
            String name = ff.getName().substring(0, ff.getName().lastIndexOf("."));
            String parent = ff.getParent();
            // Expects DOMDocument.xml and a LIBRARY folder in the same folder as the .xfl file.
            operateXfl(parent + SEPARATE + "DOMDocument.xml", parent + SEPARATE + "LIBRARY", name);
        }
    }

    public static void main(String[] args) throws Exception {
        XflPredo xflPredo = new XflPredo();
        xflPredo.run();
    }
}
