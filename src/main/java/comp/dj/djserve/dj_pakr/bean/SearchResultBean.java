/*
 * A place hit with name, district, coordinates and distance text; equality and hashing use only
 * the name, latitude and longitude.
 */
package comp.dj.djserve.dj_pakr.bean;

/**
 * 搜索结果（输入提示），也作为搜索历史保存；名称和位置相同即为同一条。
 */
public class SearchResultBean {

    private String name;
    private String district;
    private double latitude;
    private double longitude;
    private String distance;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SearchResultBean)) return false;
        SearchResultBean other = (SearchResultBean) o;
        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0. This
        // matches the doubleToLongBits values that hashCode uses, so equal objects always hash
        // alike.
        return (name == null ? other.name == null : name.equals(other.name))
                && Double.compare(latitude, other.latitude) == 0
                && Double.compare(longitude, other.longitude) == 0;
    }

    @Override
    public int hashCode() {
        // Mixes both coordinates into one long, then folds it to 32 bits; district and distance
        // are left out, as they are in equals.
        long bits = Double.doubleToLongBits(latitude) * 31 + Double.doubleToLongBits(longitude);
        return (name == null ? 0 : name.hashCode()) * 31 + (int) (bits ^ (bits >>> 32));
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
