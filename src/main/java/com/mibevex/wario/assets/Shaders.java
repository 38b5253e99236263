/*
 * Builds ShaderProgram objects from paired vertex and fragment files under the internal shader
 * folder and keeps the ones in the static list in a map for lookup by name. The static block runs
 * the first time the class is used, so a GL context must already exist by then.
 */
package com.mibevex.wario.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import java.util.HashMap;
import java.util.Map;

public class Shaders {

    private static Map<String, ShaderProgram> shaders = new HashMap<String, ShaderProgram>();

    static{
        // Splitting on commas leaves a leading space on the second name, which the trim below
        // removes, giving the keys default and pure_color.
        String[] shaderFiles = "default, pure_color".split(",");
        for (String file : shaderFiles){
            file = file.trim();
            ShaderProgram shaderProgram = createShader(file);
            if (shaderProgram != null){
                shaders.put(file, shaderProgram);
            }
        }

    }

    /** 创建着色器程序 */
    public final static ShaderProgram createShader(String name) {
        String vertName = name + ".vert";
        String fragName = name + ".frag";

        // 如果没有专用的vert着色器则使用默认的vert着色器
        if (!Gdx.files.internal("shader/" + vertName).exists()) {
            vertName = "default.vert";
        }

        return new ShaderProgram(Gdx.files.internal("shader/" + vertName), Gdx.files.internal("shader/" + fragName));
    }

    public final static ShaderProgram getShader(String name){
        ShaderProgram program ;
        // A null name falls back to the default entry; a name not in the map returns null.
        if (name == null){
            System.err.println("The Required Shader Program is not found !");
            program = shaders.get("default");
        }else{
            program = shaders.get(name);
        }
        return program;
    }

}
