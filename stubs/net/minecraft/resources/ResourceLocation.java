// Stand-in for Minecraft's namespaced id, checked as the host checks it.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {
    /**
     * An id with a bad character throws IllegalArgumentException in this stub, unlike Minecraft,
     * which throws ResourceLocationException.
     */
    public ResourceLocation {
        if (!valid(namespace, "") || !valid(path, "/")) {
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in id " + namespace + ":" + path);
        }
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    private static boolean valid(String text, String extra) {
        return text.chars().allMatch(ch -> ch >= 'a' && ch <= 'z' || ch >= '0' && ch <= '9' || "_-.".indexOf(ch) >= 0 || extra.indexOf(ch) >= 0);
    }

    public String getNamespace() {
        return this.namespace;
    }

    public String getPath() {
        return this.path;
    }

    @Override
    public String toString() {
        return this.namespace + ":" + this.path;
    }
}
