// Stand-in for Yamler's Config, which no registry serves: loads and saves the public fields of a
// subclass as a YAML file, with SnakeYAML.
package net.cubespace.Yamler.Config;

import java.io.File;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions.FlowStyle;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.nodes.Tag;

public class Config {
    
    protected String[] CONFIG_HEADER;
    protected File CONFIG_FILE;
    
    /** Sets each public field from its key in CONFIG_FILE, unless one is wrong, then writes them all. */
    public void init() throws InvalidConfigurationException {
        try {
            Yaml yaml = new Yaml();
            Object loaded = CONFIG_FILE.exists() ? yaml.load(new String(Files.readAllBytes(CONFIG_FILE.toPath()), StandardCharsets.UTF_8)) : null;
            Map<?, ?> values = loaded == null ? Collections.emptyMap() : (Map<?, ?>) loaded;
            for (Field field : getClass().getDeclaredFields()) {
                Object value = values.get(field.getName());
                if (Modifier.isPublic(field.getModifiers()) && value != null
                        && !MethodType.methodType(field.getType()).wrap().returnType().isInstance(value)) {
                    throw new IllegalArgumentException(field.getName() + " is not a " + field.getType().getSimpleName());
                }
            }
            StringBuilder text = new StringBuilder();
            for (String line : CONFIG_HEADER) {
                text.append("# ").append(line).append('\n');
            }
            for (Field field : getClass().getDeclaredFields()) {
                if (!Modifier.isPublic(field.getModifiers())) {
                    continue;
                }
                if (values.get(field.getName()) != null) {
                    field.set(this, values.get(field.getName()));
                }
                Comment comment = field.getAnnotation(Comment.class);
                if (comment != null) {
                    text.append("# ").append(comment.value()).append('\n');
                }
                text.append(yaml.dumpAs(Collections.singletonMap(field.getName(), field.get(this)), Tag.MAP, FlowStyle.BLOCK));
            }
            CONFIG_FILE.getParentFile().mkdirs();
            Files.write(CONFIG_FILE.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception ex) {
            throw new InvalidConfigurationException(ex);
        }
    }
}
