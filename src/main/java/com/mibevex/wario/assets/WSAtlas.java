/*
 * Queues every atlas path declared as a public field of AtlasURI on a shared libGDX AssetManager,
 * then exposes the loaded atlases and looks up their regions by name. The constructor only queues
 * work, so the caller must drive the manager until update() reports true before calling any
 * getter. The first getter builds the atlas list with manager.get, which throws for assets that
 * are not loaded yet. Regions that are found are memoized in regionCache.
 */
package com.mibevex.wario.assets;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.ObjectMap;
import com.mibevex.wario.assets.uri.AtlasURI;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class WSAtlas {

    private ArrayList<TextureAtlas> atlasList = new ArrayList<TextureAtlas>();

    private ObjectMap<String, TextureAtlas> nameToAtlas = new ObjectMap<String, TextureAtlas>();
    private ObjectMap<String, AtlasRegion> regionCache;

    private AssetManager manager;
    /**
     * Incremented by each load callback and compared with totalTextureNum in update().
     */
    private int readyLoadedNum;
    private int totalTextureNum;

    public WSAtlas(AssetManager manager) {
        this.manager = manager;
        loadAtlas();
        regionCache = new ObjectMap<String, AtlasRegion>(2000);
    }

    private void loadAtlas() {
        readyLoadedNum = 0;
        totalTextureNum = 0;
        // Reflection reads the static String value of each public field, so adding a constant to
        // AtlasURI is enough to queue another atlas.
        Field[] fields = AtlasURI.class.getFields();
        for (Field f : fields) {
            try {
                String name = (String) f.get(AtlasURI.class);
                TextureAtlasLoader.TextureAtlasParameter parameter = new TextureAtlasLoader.TextureAtlasParameter();
                parameter.loadedCallback = new AssetLoaderParameters.LoadedCallback() {
                    @Override
                    public void finishedLoading(AssetManager assetManager, String fileName, Class type) {
                        // The manager invokes this when the atlas finishes loading, which lets
                        // update() detect completion by comparing counters.
                        readyLoadedNum++;
                    }
                };
                manager.load(name, TextureAtlas.class, parameter);
                totalTextureNum++;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }


    private void init() {
        // An empty list marks the not-yet-built state; with the two AtlasURI entries present, this
        // block runs once and later calls return at once.
        if (atlasList.size() == 0) {
            Field[] fields = AtlasURI.class.getFields();
            for (Field f : fields) {
                try {
                    String name = (String) f.get(AtlasURI.class);
                    TextureAtlas atlas = manager.get(name, TextureAtlas.class);
                    for (AtlasRegion region : atlas.getRegions()) {
                        // Every region's texture gets linear min and mag filtering; regions on the
                        // same page texture just set the same filter again.
                        region.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                    }
                    atlasList.add(atlas);
                    nameToAtlas.put(name, atlas);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public ArrayList<TextureAtlas> getAtlasList() {
        init();
        return atlasList;
    }

    public TextureAtlas getTextureAtlas(String name) {
        init();
        return nameToAtlas.get(name);
    }

    /**
     * 功能描述：查找区域，如果缓存过就不会再重新遍历查找
     *
     * @param name 切图中区域名
     */
    public AtlasRegion findRegion(String name) {
        init();
        // A cache hit skips the scan; a miss searches atlases in list order and the first match
        // wins, so a name present in two atlases resolves to the earlier one.
        AtlasRegion res = regionCache.get(name);
        if (res == null) {
            for (TextureAtlas atlas : atlasList) {
                res = atlas.findRegion(name);
                if (res != null) {
                    regionCache.put(name, res);
                    break;
                }
            }
            // A miss is not cached, so a missing name is rescanned and logged on every call.
            if (res == null) {
                System.out.println("region null: " + name);
            }
            return res;
        } else {
            return res;
        }
    }

    /**
     * These helpers wrap the region from findRegion in a new Image or drawable on each call, while
     * the region itself is shared through the cache.
     */
    public Image createImage(String name) {
        return new Image(createDrawable(name));
    }

    public Image createImage(String name, int index) {
        return new Image(createDrawable(name, index));
    }

    public TextureRegionDrawable createDrawable(String name) {
        return new TextureRegionDrawable(findRegion(name));
    }

    public TextureRegionDrawable createDrawable(String name, int idx) {
        return new TextureRegionDrawable(findRegion(name, idx));
    }

    public AtlasRegion findRegion(String name, int index) {
        init();
        // The cache key joins name and index, e.g. name star with index 2 is stored as star2; this
        // lookup does not log a miss.
        AtlasRegion res = regionCache.get(name + index);
        if (res == null) {
            for (TextureAtlas atlas : atlasList) {
                res = atlas.findRegion(name, index);
                if (res != null) {
                    regionCache.put(name + index, res);
                    break;
                }
            }
            return res;
        } else {
            return res;
        }
    }

    public boolean update(){
        // True once every queued atlas has fired its callback; with the two AtlasURI entries, that
        // is after two callbacks.
        return totalTextureNum == readyLoadedNum;
    }
}
