// Stand-in for Minecraft's server ResourceManager: the data/<namespace>/... files of every pack on the
// classpath (the stand-in's vanilla data and the mod's own).
package net.minecraft.server.packs.resources;

import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import standin.Classpath;

public class ResourceManager {
    private final Map<ResourceLocation, Resource> files = new TreeMap<>();

    public ResourceManager() {
        Classpath.list("data", p -> p.split("/").length > 2).forEach((path, opener) -> {
            String rest = path.substring("data/".length());
            ResourceLocation id = ResourceLocation.m_135820_(rest.substring(0, rest.indexOf('/')) + ":" + rest.substring(rest.indexOf('/') + 1));
            if (id != null) files.put(id, new Resource(opener));
        });
    }

    /** listResources: files under the folder whose id passes the filter. */
    public Map<ResourceLocation, Resource> m_214159_(String folder, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> out = new TreeMap<>();
        files.forEach((id, r) -> {
            if (id.m_135815_().startsWith(folder + "/") && filter.test(id)) out.put(id, r);
        });
        return out;
    }

    public Optional<Resource> getResource(ResourceLocation id) { return Optional.ofNullable(files.get(id)); }
}
