/* Stand-in for the host server (the "dp" platform): the registry of installed protocol extensions. */
package net.syralia.dp.edpapi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.syralia.dp.api.InstallableProtocolExtension;

public class ProtocolComponentRegistry {
    private static final ProtocolComponentRegistry INSTANCE = new ProtocolComponentRegistry();

    private final Map<String, InstallableProtocolExtension> extensions = new LinkedHashMap<>();

    public static ProtocolComponentRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void installProtocolExtension(InstallableProtocolExtension extension) {
        extensions.put(extension.getName(), extension);
    }

    public synchronized List<InstallableProtocolExtension> getExtensions() {
        return new ArrayList<>(extensions.values());
    }
}
