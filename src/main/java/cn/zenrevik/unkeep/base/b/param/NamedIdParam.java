/*
 * Holds an id and a name together; ParserFactory pairs this parameter type with UrlParser, which
 * reads a url field.
 */
package cn.zenrevik.unkeep.base.b.param;

/**
 * 需要名称id同时传递
 */
public class NamedIdParam implements RequestParam {
    public long id;
    public String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
