/*
 * Holds a flat set of float tuning values. Most come in triples whose members end in _1, _2 and
 * _3, and seven stand alone with no triple. Each field has a plain getter and setter. For each of
 * the 37 triples, an int-keyed getter takes the key 1, 2 or 3, calls the matching numbered getter
 * and returns its value. Any other key falls past the switch and yields 0, which a caller cannot
 * tell apart from a stored or never-set 0. Nothing checks the values, so callers own the range of
 * everything they set or read.
 */
package config.com.doodle.wario.excel.entity;

/**
 * No constructor is declared, so the implicit no-argument one leaves all 118 fields at 0.0f until
 * a setter or same-package code assigns them. The fields are neither volatile nor guarded by
 * locks, so a write made on one thread is not guaranteed to be visible on another without outside
 * synchronization.
 */
public class ImplicitRulesBean {

  /**
   * Fields have no access modifier, so any class in this package can read or write them directly
   * and skip the setters. getBulletTime(int) still sees such direct writes, because
   * getBulletTime_N returns the field as it stands.
   */
  float bulletTime_1;

  float bulletTime_2;

  float bulletTime_3;

  /**
   * itemAddTime and itemReduceTime are single values with no int-keyed getter, like the five
   * fields from slotCost to unlockChapter. Code reaches them only through their own getter and
   * setter or by direct package access.
   */
  float itemAddTime;

  float itemReduceTime;

  float mountainDistance_1;

  float mountainDistance_2;

  float mountainDistance_3;

  float gapDistance_1;

  float gapDistance_2;

  float gapDistance_3;

  float stoneTime_1;

  float stoneTime_2;

  float stoneTime_3;

  /**
   * Counts such as throughCount are held as float. Whole numbers up to 16,777,216 (2^24) are
   * exact, and a caller casting to int truncates toward zero, so a stored 2.9f becomes 2.
   */
  float throughCount_1;

  float throughCount_2;

  float throughCount_3;

  float mosquitoCount_1;

  float mosquitoCount_2;

  float mosquitoCount_3;

  float mosquitoTime_1;

  float mosquitoTime_2;

  float mosquitoTime_3;

  float beginSpeed_1;

  float beginSpeed_2;

  float beginSpeed_3;

  float afterSpeed_1;

  float afterSpeed_2;

  float afterSpeed_3;

  float gooseCount_1;

  float gooseCount_2;

  float gooseCount_3;

  float energyFall_1;

  float energyFall_2;

  float energyFall_3;

  float energyGet_1;

  float energyGet_2;

  float energyGet_3;

  float bandageDistance_1;

  float bandageDistance_2;

  float bandageDistance_3;

  float enemyCount_1;

  float enemyCount_2;

  float enemyCount_3;

  float enemySpeed_1;

  float enemySpeed_2;

  float enemySpeed_3;

  float verticalSpeed_1;

  float verticalSpeed_2;

  float verticalSpeed_3;

  float mineCount_1;

  float mineCount_2;

  float mineCount_3;

  float missileCount_1;

  float missileCount_2;

  float missileCount_3;

  float flyTime_1;

  float flyTime_2;

  float flyTime_3;

  float maxDegrees_1;

  float maxDegrees_2;

  float maxDegrees_3;

  float birdCount_1;

  float birdCount_2;

  float birdCount_3;

  float windSpeed_1;

  float windSpeed_2;

  float windSpeed_3;

  float runTime_1;

  float runTime_2;

  float runTime_3;

  float standTime_1;

  float standTime_2;

  float standTime_3;

  float runCount_1;

  float runCount_2;

  float runCount_3;

  float standCount_1;

  float standCount_2;

  float standCount_3;

  float flyRow_1;

  float flyRow_2;

  float flyRow_3;

  float pushSpeed_1;

  float pushSpeed_2;

  float pushSpeed_3;

  float shipHp_1;

  float shipHp_2;

  float shipHp_3;

  float sightSpeed_1;

  float sightSpeed_2;

  float sightSpeed_3;

  float fishCount_1;

  float fishCount_2;

  float fishCount_3;

  float sharkCount_1;

  float sharkCount_2;

  float sharkCount_3;

  float spearLength_1;

  float spearLength_2;

  float spearLength_3;

  float spearCount_1;

  float spearCount_2;

  float spearCount_3;

  /**
   * slotCost, continueCost and rebackCost are plain floats. No setter rejects negative values, NaN
   * or infinity, so whatever is stored comes back unchanged from the getter.
   */
  float slotCost;

  float continueCost;

  float rebackCost;

  float giftIntervalTime;

  /**
   * Held as float even though code may compare it with whole numbers. Comparing it with an int
   * promotes the int to float, so 3.0f == 3 is true, while 3.5f equals no int at all.
   */
  float unlockChapter;

  /**
   * flyingIntervalTime, ufoCount and memoryTime are declared after the single values, but they are
   * full triples with their own int-keyed getters, like the triples above them.
   */
  float flyingIntervalTime_1;

  float flyingIntervalTime_2;

  float flyingIntervalTime_3;

  float ufoCount_1;

  float ufoCount_2;

  float ufoCount_3;

  float memoryTime_1;

  float memoryTime_2;

  float memoryTime_3;

  /**
   * Accessors for the last three triples come first in the class. Member order does not matter to
   * Java. What matters is that each int-keyed getter calls the numbered getters of its own triple.
   */
  public float getFlyingIntervalTime_1() {
    return flyingIntervalTime_1;
  }

  public void setFlyingIntervalTime_1(float flyingIntervalTime_1) {
    this.flyingIntervalTime_1 = flyingIntervalTime_1;
  }

  public float getFlyingIntervalTime_2() {
    return flyingIntervalTime_2;
  }

  public void setFlyingIntervalTime_2(float flyingIntervalTime_2) {
    this.flyingIntervalTime_2 = flyingIntervalTime_2;
  }

  public float getFlyingIntervalTime_3() {
    return flyingIntervalTime_3;
  }

  public void setFlyingIntervalTime_3(float flyingIntervalTime_3) {
    this.flyingIntervalTime_3 = flyingIntervalTime_3;
  }

  public float getUfoCount_1() {
    return ufoCount_1;
  }

  public void setUfoCount_1(float ufoCount_1) {
    this.ufoCount_1 = ufoCount_1;
  }

  public float getUfoCount_2() {
    return ufoCount_2;
  }

  public void setUfoCount_2(float ufoCount_2) {
    this.ufoCount_2 = ufoCount_2;
  }

  public float getUfoCount_3() {
    return ufoCount_3;
  }

  public void setUfoCount_3(float ufoCount_3) {
    this.ufoCount_3 = ufoCount_3;
  }

  public float getMemoryTime_1() {
    return memoryTime_1;
  }

  public void setMemoryTime_1(float memoryTime_1) {
    this.memoryTime_1 = memoryTime_1;
  }

  public float getMemoryTime_2() {
    return memoryTime_2;
  }

  public void setMemoryTime_2(float memoryTime_2) {
    this.memoryTime_2 = memoryTime_2;
  }

  public float getMemoryTime_3() {
    return memoryTime_3;
  }

  public void setMemoryTime_3(float memoryTime_3) {
    this.memoryTime_3 = memoryTime_3;
  }

  public float getBulletTime_1() {
    return bulletTime_1;
  }

  public void setBulletTime_1(float bulletTime_1) {
    this.bulletTime_1 = bulletTime_1;
  }

  public float getBulletTime_2() {
    return bulletTime_2;
  }

  public void setBulletTime_2(float bulletTime_2) {
    this.bulletTime_2 = bulletTime_2;
  }

  public float getBulletTime_3() {
    return bulletTime_3;
  }

  public void setBulletTime_3(float bulletTime_3) {
    this.bulletTime_3 = bulletTime_3;
  }

  public float getItemAddTime() {
    return itemAddTime;
  }

  public void setItemAddTime(float itemAddTime) {
    this.itemAddTime = itemAddTime;
  }

  public float getItemReduceTime() {
    return itemReduceTime;
  }

  public void setItemReduceTime(float itemReduceTime) {
    this.itemReduceTime = itemReduceTime;
  }

  public float getMountainDistance_1() {
    return mountainDistance_1;
  }

  public void setMountainDistance_1(float mountainDistance_1) {
    this.mountainDistance_1 = mountainDistance_1;
  }

  public float getMountainDistance_2() {
    return mountainDistance_2;
  }

  public void setMountainDistance_2(float mountainDistance_2) {
    this.mountainDistance_2 = mountainDistance_2;
  }

  public float getMountainDistance_3() {
    return mountainDistance_3;
  }

  public void setMountainDistance_3(float mountainDistance_3) {
    this.mountainDistance_3 = mountainDistance_3;
  }

  public float getGapDistance_1() {
    return gapDistance_1;
  }

  public void setGapDistance_1(float gapDistance_1) {
    this.gapDistance_1 = gapDistance_1;
  }

  public float getGapDistance_2() {
    return gapDistance_2;
  }

  public void setGapDistance_2(float gapDistance_2) {
    this.gapDistance_2 = gapDistance_2;
  }

  public float getGapDistance_3() {
    return gapDistance_3;
  }

  public void setGapDistance_3(float gapDistance_3) {
    this.gapDistance_3 = gapDistance_3;
  }

  public float getStoneTime_1() {
    return stoneTime_1;
  }

  public void setStoneTime_1(float stoneTime_1) {
    this.stoneTime_1 = stoneTime_1;
  }

  public float getStoneTime_2() {
    return stoneTime_2;
  }

  public void setStoneTime_2(float stoneTime_2) {
    this.stoneTime_2 = stoneTime_2;
  }

  public float getStoneTime_3() {
    return stoneTime_3;
  }

  public void setStoneTime_3(float stoneTime_3) {
    this.stoneTime_3 = stoneTime_3;
  }

  public float getThroughCount_1() {
    return throughCount_1;
  }

  public void setThroughCount_1(float throughCount_1) {
    this.throughCount_1 = throughCount_1;
  }

  public float getThroughCount_2() {
    return throughCount_2;
  }

  public void setThroughCount_2(float throughCount_2) {
    this.throughCount_2 = throughCount_2;
  }

  public float getThroughCount_3() {
    return throughCount_3;
  }

  public void setThroughCount_3(float throughCount_3) {
    this.throughCount_3 = throughCount_3;
  }

  public float getMosquitoCount_1() {
    return mosquitoCount_1;
  }

  public void setMosquitoCount_1(float mosquitoCount_1) {
    this.mosquitoCount_1 = mosquitoCount_1;
  }

  public float getMosquitoCount_2() {
    return mosquitoCount_2;
  }

  public void setMosquitoCount_2(float mosquitoCount_2) {
    this.mosquitoCount_2 = mosquitoCount_2;
  }

  public float getMosquitoCount_3() {
    return mosquitoCount_3;
  }

  public void setMosquitoCount_3(float mosquitoCount_3) {
    this.mosquitoCount_3 = mosquitoCount_3;
  }

  public float getMosquitoTime_1() {
    return mosquitoTime_1;
  }

  public void setMosquitoTime_1(float mosquitoTime_1) {
    this.mosquitoTime_1 = mosquitoTime_1;
  }

  public float getMosquitoTime_2() {
    return mosquitoTime_2;
  }

  public void setMosquitoTime_2(float mosquitoTime_2) {
    this.mosquitoTime_2 = mosquitoTime_2;
  }

  public float getMosquitoTime_3() {
    return mosquitoTime_3;
  }

  public void setMosquitoTime_3(float mosquitoTime_3) {
    this.mosquitoTime_3 = mosquitoTime_3;
  }

  public float getBeginSpeed_1() {
    return beginSpeed_1;
  }

  /**
   * The parameter is named windSpeed_1 and hides the windSpeed_1 field inside this method. The
   * this-qualified target is beginSpeed_1, so only beginSpeed_1 changes and the windSpeed_1 field
   * keeps its value.
   */
  public void setBeginSpeed_1(float windSpeed_1) {
    this.beginSpeed_1 = windSpeed_1;
  }

  public float getBeginSpeed_2() {
    return beginSpeed_2;
  }

  /**
   * Writes beginSpeed_2 only. Here windSpeed_2 is the parameter, not the field.
   */
  public void setBeginSpeed_2(float windSpeed_2) {
    this.beginSpeed_2 = windSpeed_2;
  }

  public float getBeginSpeed_3() {
    return beginSpeed_3;
  }

  public void setBeginSpeed_3(float windSpeed_3) {
    this.beginSpeed_3 = windSpeed_3;
  }

  public float getAfterSpeed_1() {
    return afterSpeed_1;
  }

  public void setAfterSpeed_1(float afterSpeed_1) {
    this.afterSpeed_1 = afterSpeed_1;
  }

  public float getAfterSpeed_2() {
    return afterSpeed_2;
  }

  public void setAfterSpeed_2(float afterSpeed_2) {
    this.afterSpeed_2 = afterSpeed_2;
  }

  public float getAfterSpeed_3() {
    return afterSpeed_3;
  }

  public void setAfterSpeed_3(float afterSpeed_3) {
    this.afterSpeed_3 = afterSpeed_3;
  }

  public float getGooseCount_1() {
    return gooseCount_1;
  }

  public void setGooseCount_1(float gooseCount_1) {
    this.gooseCount_1 = gooseCount_1;
  }

  public float getGooseCount_2() {
    return gooseCount_2;
  }

  public void setGooseCount_2(float gooseCount_2) {
    this.gooseCount_2 = gooseCount_2;
  }

  public float getGooseCount_3() {
    return gooseCount_3;
  }

  public void setGooseCount_3(float gooseCount_3) {
    this.gooseCount_3 = gooseCount_3;
  }

  public float getEnergyFall_1() {
    return energyFall_1;
  }

  public void setEnergyFall_1(float energyFall_1) {
    this.energyFall_1 = energyFall_1;
  }

  public float getEnergyFall_2() {
    return energyFall_2;
  }

  public void setEnergyFall_2(float energyFall_2) {
    this.energyFall_2 = energyFall_2;
  }

  public float getEnergyFall_3() {
    return energyFall_3;
  }

  public void setEnergyFall_3(float energyFall_3) {
    this.energyFall_3 = energyFall_3;
  }

  public float getEnergyGet_1() {
    return energyGet_1;
  }

  /**
   * The parameter is spelled enermyGet_1. It stores into energyGet_1, which getEnergyGet(1) then
   * returns.
   */
  public void setEnergyGet_1(float enermyGet_1) {
    this.energyGet_1 = enermyGet_1;
  }

  public float getEnergyGet_2() {
    return energyGet_2;
  }

  public void setEnergyGet_2(float enermyGet_2) {
    this.energyGet_2 = enermyGet_2;
  }

  public float getEnergyGet_3() {
    return energyGet_3;
  }

  public void setEnergyGet_3(float enermyGet_3) {
    this.energyGet_3 = enermyGet_3;
  }

  public float getBandageDistance_1() {
    return bandageDistance_1;
  }

  public void setBandageDistance_1(float bandageDistance_1) {
    this.bandageDistance_1 = bandageDistance_1;
  }

  public float getBandageDistance_2() {
    return bandageDistance_2;
  }

  public void setBandageDistance_2(float bandageDistance_2) {
    this.bandageDistance_2 = bandageDistance_2;
  }

  public float getBandageDistance_3() {
    return bandageDistance_3;
  }

  public void setBandageDistance_3(float bandageDistance_3) {
    this.bandageDistance_3 = bandageDistance_3;
  }

  public float getEnemyCount_1() {
    return enemyCount_1;
  }

  public void setEnemyCount_1(float enemyCount_1) {
    this.enemyCount_1 = enemyCount_1;
  }

  public float getEnemyCount_2() {
    return enemyCount_2;
  }

  public void setEnemyCount_2(float enemyCount_2) {
    this.enemyCount_2 = enemyCount_2;
  }

  public float getEnemyCount_3() {
    return enemyCount_3;
  }

  public void setEnemyCount_3(float enemyCount_3) {
    this.enemyCount_3 = enemyCount_3;
  }

  public float getEnemySpeed_1() {
    return enemySpeed_1;
  }

  public void setEnemySpeed_1(float enemySpeed_1) {
    this.enemySpeed_1 = enemySpeed_1;
  }

  public float getEnemySpeed_2() {
    return enemySpeed_2;
  }

  public void setEnemySpeed_2(float enemySpeed_2) {
    this.enemySpeed_2 = enemySpeed_2;
  }

  public float getEnemySpeed_3() {
    return enemySpeed_3;
  }

  public void setEnemySpeed_3(float enemySpeed_3) {
    this.enemySpeed_3 = enemySpeed_3;
  }

  public float getVerticalSpeed_1() {
    return verticalSpeed_1;
  }

  public void setVerticalSpeed_1(float verticalSpeed_1) {
    this.verticalSpeed_1 = verticalSpeed_1;
  }

  public float getVerticalSpeed_2() {
    return verticalSpeed_2;
  }

  public void setVerticalSpeed_2(float verticalSpeed_2) {
    this.verticalSpeed_2 = verticalSpeed_2;
  }

  public float getVerticalSpeed_3() {
    return verticalSpeed_3;
  }

  public void setVerticalSpeed_3(float verticalSpeed_3) {
    this.verticalSpeed_3 = verticalSpeed_3;
  }

  public float getMineCount_1() {
    return mineCount_1;
  }

  public void setMineCount_1(float mineCount_1) {
    this.mineCount_1 = mineCount_1;
  }

  public float getMineCount_2() {
    return mineCount_2;
  }

  public void setMineCount_2(float mineCount_2) {
    this.mineCount_2 = mineCount_2;
  }

  public float getMineCount_3() {
    return mineCount_3;
  }

  public void setMineCount_3(float mineCount_3) {
    this.mineCount_3 = mineCount_3;
  }

  public float getMissileCount_1() {
    return missileCount_1;
  }

  public void setMissileCount_1(float missileCount_1) {
    this.missileCount_1 = missileCount_1;
  }

  public float getMissileCount_2() {
    return missileCount_2;
  }

  public void setMissileCount_2(float missileCount_2) {
    this.missileCount_2 = missileCount_2;
  }

  public float getMissileCount_3() {
    return missileCount_3;
  }

  public void setMissileCount_3(float missileCount_3) {
    this.missileCount_3 = missileCount_3;
  }

  public float getFlyTime_1() {
    return flyTime_1;
  }

  public void setFlyTime_1(float flyTime_1) {
    this.flyTime_1 = flyTime_1;
  }

  public float getFlyTime_2() {
    return flyTime_2;
  }

  public void setFlyTime_2(float flyTime_2) {
    this.flyTime_2 = flyTime_2;
  }

  public float getFlyTime_3() {
    return flyTime_3;
  }

  public void setFlyTime_3(float flyTime_3) {
    this.flyTime_3 = flyTime_3;
  }

  public float getMaxDegrees_1() {
    return maxDegrees_1;
  }

  public void setMaxDegrees_1(float maxDegrees_1) {
    this.maxDegrees_1 = maxDegrees_1;
  }

  public float getMaxDegrees_2() {
    return maxDegrees_2;
  }

  public void setMaxDegrees_2(float maxDegrees_2) {
    this.maxDegrees_2 = maxDegrees_2;
  }

  public float getMaxDegrees_3() {
    return maxDegrees_3;
  }

  public void setMaxDegrees_3(float maxDegrees_3) {
    this.maxDegrees_3 = maxDegrees_3;
  }

  public float getBirdCount_1() {
    return birdCount_1;
  }

  public void setBirdCount_1(float birdCount_1) {
    this.birdCount_1 = birdCount_1;
  }

  public float getBirdCount_2() {
    return birdCount_2;
  }

  public void setBirdCount_2(float birdCount_2) {
    this.birdCount_2 = birdCount_2;
  }

  public float getBirdCount_3() {
    return birdCount_3;
  }

  public void setBirdCount_3(float birdCount_3) {
    this.birdCount_3 = birdCount_3;
  }

  public float getWindSpeed_1() {
    return windSpeed_1;
  }

  /**
   * This is the only setter that writes the windSpeed_1 field. setBeginSpeed_1 takes a parameter
   * of the same name but assigns beginSpeed_1.
   */
  public void setWindSpeed_1(float windSpeed_1) {
    this.windSpeed_1 = windSpeed_1;
  }

  public float getWindSpeed_2() {
    return windSpeed_2;
  }

  public void setWindSpeed_2(float windSpeed_2) {
    this.windSpeed_2 = windSpeed_2;
  }

  public float getWindSpeed_3() {
    return windSpeed_3;
  }

  public void setWindSpeed_3(float windSpeed_3) {
    this.windSpeed_3 = windSpeed_3;
  }

  public float getRunTime_1() {
    return runTime_1;
  }

  public void setRunTime_1(float runTime_1) {
    this.runTime_1 = runTime_1;
  }

  public float getRunTime_2() {
    return runTime_2;
  }

  public void setRunTime_2(float runTime_2) {
    this.runTime_2 = runTime_2;
  }

  public float getRunTime_3() {
    return runTime_3;
  }

  public void setRunTime_3(float runTime_3) {
    this.runTime_3 = runTime_3;
  }

  public float getStandTime_1() {
    return standTime_1;
  }

  public void setStandTime_1(float standTime_1) {
    this.standTime_1 = standTime_1;
  }

  public float getStandTime_2() {
    return standTime_2;
  }

  public void setStandTime_2(float standTime_2) {
    this.standTime_2 = standTime_2;
  }

  public float getStandTime_3() {
    return standTime_3;
  }

  public void setStandTime_3(float standTime_3) {
    this.standTime_3 = standTime_3;
  }

  public float getRunCount_1() {
    return runCount_1;
  }

  public void setRunCount_1(float runCount_1) {
    this.runCount_1 = runCount_1;
  }

  public float getRunCount_2() {
    return runCount_2;
  }

  public void setRunCount_2(float runCount_2) {
    this.runCount_2 = runCount_2;
  }

  public float getRunCount_3() {
    return runCount_3;
  }

  public void setRunCount_3(float runCount_3) {
    this.runCount_3 = runCount_3;
  }

  public float getStandCount_1() {
    return standCount_1;
  }

  public void setStandCount_1(float standCount_1) {
    this.standCount_1 = standCount_1;
  }

  public float getStandCount_2() {
    return standCount_2;
  }

  public void setStandCount_2(float standCount_2) {
    this.standCount_2 = standCount_2;
  }

  public float getStandCount_3() {
    return standCount_3;
  }

  public void setStandCount_3(float standCount_3) {
    this.standCount_3 = standCount_3;
  }

  public float getFlyRow_1() {
    return flyRow_1;
  }

  public void setFlyRow_1(float flyRow_1) {
    this.flyRow_1 = flyRow_1;
  }

  public float getFlyRow_2() {
    return flyRow_2;
  }

  public void setFlyRow_2(float flyRow_2) {
    this.flyRow_2 = flyRow_2;
  }

  public float getFlyRow_3() {
    return flyRow_3;
  }

  public void setFlyRow_3(float flyRow_3) {
    this.flyRow_3 = flyRow_3;
  }

  public float getPushSpeed_1() {
    return pushSpeed_1;
  }

  public void setPushSpeed_1(float pushSpeed_1) {
    this.pushSpeed_1 = pushSpeed_1;
  }

  public float getPushSpeed_2() {
    return pushSpeed_2;
  }

  public void setPushSpeed_2(float pushSpeed_2) {
    this.pushSpeed_2 = pushSpeed_2;
  }

  public float getPushSpeed_3() {
    return pushSpeed_3;
  }

  public void setPushSpeed_3(float pushSpeed_3) {
    this.pushSpeed_3 = pushSpeed_3;
  }

  public float getShipHp_1() {
    return shipHp_1;
  }

  public void setShipHp_1(float shipHp_1) {
    this.shipHp_1 = shipHp_1;
  }

  public float getShipHp_2() {
    return shipHp_2;
  }

  public void setShipHp_2(float shipHp_2) {
    this.shipHp_2 = shipHp_2;
  }

  public float getShipHp_3() {
    return shipHp_3;
  }

  public void setShipHp_3(float shipHp_3) {
    this.shipHp_3 = shipHp_3;
  }

  public float getSightSpeed_1() {
    return sightSpeed_1;
  }

  public void setSightSpeed_1(float sightSpeed_1) {
    this.sightSpeed_1 = sightSpeed_1;
  }

  public float getSightSpeed_2() {
    return sightSpeed_2;
  }

  public void setSightSpeed_2(float sightSpeed_2) {
    this.sightSpeed_2 = sightSpeed_2;
  }

  public float getSightSpeed_3() {
    return sightSpeed_3;
  }

  public void setSightSpeed_3(float sightSpeed_3) {
    this.sightSpeed_3 = sightSpeed_3;
  }

  public float getFishCount_1() {
    return fishCount_1;
  }

  public void setFishCount_1(float fishCount_1) {
    this.fishCount_1 = fishCount_1;
  }

  public float getFishCount_2() {
    return fishCount_2;
  }

  public void setFishCount_2(float fishCount_2) {
    this.fishCount_2 = fishCount_2;
  }

  public float getFishCount_3() {
    return fishCount_3;
  }

  public void setFishCount_3(float fishCount_3) {
    this.fishCount_3 = fishCount_3;
  }

  public float getSharkCount_1() {
    return sharkCount_1;
  }

  public void setSharkCount_1(float sharkCount_1) {
    this.sharkCount_1 = sharkCount_1;
  }

  public float getSharkCount_2() {
    return sharkCount_2;
  }

  public void setSharkCount_2(float sharkCount_2) {
    this.sharkCount_2 = sharkCount_2;
  }

  public float getSharkCount_3() {
    return sharkCount_3;
  }

  public void setSharkCount_3(float sharkCount_3) {
    this.sharkCount_3 = sharkCount_3;
  }

  public float getSpearLength_1() {
    return spearLength_1;
  }

  public void setSpearLength_1(float spearLength_1) {
    this.spearLength_1 = spearLength_1;
  }

  public float getSpearLength_2() {
    return spearLength_2;
  }

  public void setSpearLength_2(float spearLength_2) {
    this.spearLength_2 = spearLength_2;
  }

  public float getSpearLength_3() {
    return spearLength_3;
  }

  public void setSpearLength_3(float spearLength_3) {
    this.spearLength_3 = spearLength_3;
  }

  public float getSpearCount_1() {
    return spearCount_1;
  }

  public void setSpearCount_1(float spearCount_1) {
    this.spearCount_1 = spearCount_1;
  }

  public float getSpearCount_2() {
    return spearCount_2;
  }

  public void setSpearCount_2(float spearCount_2) {
    this.spearCount_2 = spearCount_2;
  }

  public float getSpearCount_3() {
    return spearCount_3;
  }

  public void setSpearCount_3(float spearCount_3) {
    this.spearCount_3 = spearCount_3;
  }

  public float getSlotCost() {
    return slotCost;
  }

  /**
   * Accepts any float, so setSlotCost(-1f) stores -1f and getSlotCost() returns it as is.
   */
  public void setSlotCost(float slotCost) {
    this.slotCost = slotCost;
  }

  public float getContinueCost() {
    return continueCost;
  }

  public void setContinueCost(float continueCost) {
    this.continueCost = continueCost;
  }

  public float getRebackCost() {
    return rebackCost;
  }

  public void setRebackCost(float rebackCost) {
    this.rebackCost = rebackCost;
  }

  public float getGiftIntervalTime() {
    return giftIntervalTime;
  }

  public void setGiftIntervalTime(float giftIntervalTime) {
    this.giftIntervalTime = giftIntervalTime;
  }

  /**
   * Returned as float, so a caller needing an int must convert. (int) truncates, turning 2.99f
   * into 2, while Math.round(2.99f) gives 3.
   */
  public float getUnlockChapter() {
    return unlockChapter;
  }

  public void setUnlockChapter(float unlockChapter) {
    this.unlockChapter = unlockChapter;
  }

  /**
   * Maps the key to one numbered getter, so getFlyingIntervalTime(2) returns flyingIntervalTime_2.
   * Every case returns at once, so there is no fall-through. Keys such as 0, 4 or -1 match no case
   * and reach the final return.
   */
  public float getFlyingIntervalTime(int difv) {
    switch (difv) {
      case 1:
        return getFlyingIntervalTime_1();
      case 2:
        return getFlyingIntervalTime_2();
      case 3:
        return getFlyingIntervalTime_3();
    }
    // Out-of-range keys end here. A 0 also comes back when the matching field was never set, so a
    // caller that needs to tell the two apart must check the key itself.
    return 0;
  }

  /**
   * Goes through getUfoCount_1/2/3 rather than the fields, so a subclass that overrides a numbered
   * getter also changes this result. On a fresh instance, after setUfoCount_3(5f), getUfoCount(3)
   * gives 5.0f while getUfoCount(1) still gives 0.0f.
   */
  public float getUfoCount(int difv) {
    switch (difv) {
      case 1:
        return getUfoCount_1();
      case 2:
        return getUfoCount_2();
      case 3:
        return getUfoCount_3();
    }
    return 0;
  }

  /**
   * Only the three literal keys select a value. The switch matches exact ints and does not clamp,
   * so key 4 does not fall back to memoryTime_3 but returns 0.
   */
  public float getMemoryTime(int difv) {
    switch (difv) {
      case 1:
        return getMemoryTime_1();
      case 2:
        return getMemoryTime_2();
      case 3:
        return getMemoryTime_3();
    }
    return 0;
  }

  /**
   * After setBulletTime_1(0.5f), getBulletTime(1) yields exactly 0.5f, the stored float with no
   * scaling.
   */
  public float getBulletTime(int difv) {
    switch (difv) {
      case 1:
        return getBulletTime_1();
      case 2:
        return getBulletTime_2();
      case 3:
        return getBulletTime_3();
    }
    return 0;
  }

  /**
   * Values are returned as stored. Nothing here keeps the three slots in order, so
   * mountainDistance_1 may be larger than mountainDistance_3.
   */
  public float getMountainDistance(int difv) {
    switch (difv) {
      case 1:
        return getMountainDistance_1();
      case 2:
        return getMountainDistance_2();
      case 3:
        return getMountainDistance_3();
    }
    return 0;
  }

  /**
   * A key of 0, such as an int field left at its default, gets 0 back here rather than
   * gapDistance_1.
   */
  public float getGapDistance(int difv) {
    switch (difv) {
      case 1:
        return getGapDistance_1();
      case 2:
        return getGapDistance_2();
      case 3:
        return getGapDistance_3();
    }
    return 0;
  }

  /**
   * Returns stoneTime_N for N from 1 to 3. A negative stored value is passed back as is, since
   * neither this method nor setStoneTime_N checks the sign.
   */
  public float getStoneTime(int difv) {
    switch (difv) {
      case 1:
        return getStoneTime_1();
      case 2:
        return getStoneTime_2();
      case 3:
        return getStoneTime_3();
    }
    return 0;
  }

  /**
   * The count is returned as float. Any whole value up to 2^24 survives a cast back to int, so
   * 12.0f converts to 12.
   */
  public float getThroughCount(int difv) {
    switch (difv) {
      case 1:
        return getThroughCount_1();
      case 2:
        return getThroughCount_2();
      case 3:
        return getThroughCount_3();
    }
    return 0;
  }

  /**
   * Uses the same 1 to 3 keys as getMosquitoTime. Reading both with one key gives values from the
   * same numbered slot, for example key 2 gives mosquitoCount_2 and mosquitoTime_2.
   */
  public float getMosquitoCount(int difv) {
    switch (difv) {
      case 1:
        return getMosquitoCount_1();
      case 2:
        return getMosquitoCount_2();
      case 3:
        return getMosquitoCount_3();
    }
    return 0;
  }

  /**
   * Key 3 returns mosquitoTime_3. There is no default branch, and the return after the switch
   * handles every other key.
   */
  public float getMosquitoTime(int difv) {
    switch (difv) {
      case 1:
        return getMosquitoTime_1();
      case 2:
        return getMosquitoTime_2();
      case 3:
        return getMosquitoTime_3();
    }
    return 0;
  }

  /**
   * Reads beginSpeed_N, which only the setBeginSpeed_N setters or direct package writes change.
   * setWindSpeed_1(4f) therefore leaves getBeginSpeed(1) as it was.
   */
  public float getBeginSpeed(int difv) {
    switch (difv) {
      case 1:
        return getBeginSpeed_1();
      case 2:
        return getBeginSpeed_2();
      case 3:
        return getBeginSpeed_3();
    }
    return 0;
  }

  /**
   * Independent of getBeginSpeed, since nothing derives one triple from the other. After
   * setBeginSpeed_2(3f) alone on a fresh instance, getAfterSpeed(2) is still 0.0f.
   */
  public float getAfterSpeed(int difv) {
    switch (difv) {
      case 1:
        return getAfterSpeed_1();
      case 2:
        return getAfterSpeed_2();
      case 3:
        return getAfterSpeed_3();
    }
    return 0;
  }

  /**
   * A NaN stored through setGooseCount_N comes back as NaN. NaN compares false against every
   * number, itself included, so range checks on the result silently pass or fail depending on how
   * they are written.
   */
  public float getGooseCount(int difv) {
    switch (difv) {
      case 1:
        return getGooseCount_1();
      case 2:
        return getGooseCount_2();
      case 3:
        return getGooseCount_3();
    }
    return 0;
  }

  /**
   * energyFall and energyGet are separate triples read with the same key. This method combines
   * nothing and returns the one stored value for the slot.
   */
  public float getEnergyFall(int difv) {
    switch (difv) {
      case 1:
        return getEnergyFall_1();
      case 2:
        return getEnergyFall_2();
      case 3:
        return getEnergyFall_3();
    }
    return 0;
  }

  /**
   * Returns whatever setEnergyGet_N stored, so key 2 yields energyGet_2. Through the setters, that
   * is the value passed under the enermyGet parameter name.
   */
  public float getEnergyGet(int difv) {
    switch (difv) {
      case 1:
        return getEnergyGet_1();
      case 2:
        return getEnergyGet_2();
      case 3:
        return getEnergyGet_3();
    }
    return 0;
  }

  /**
   * Float precision applies. A distance set as 0.1f comes back as that float, so comparing it with
   * the double literal 0.1 gives false, because the widened float is not the same double.
   */
  public float getBandageDistance(int difv) {
    switch (difv) {
      case 1:
        return getBandageDistance_1();
      case 2:
        return getBandageDistance_2();
      case 3:
        return getBandageDistance_3();
    }
    return 0;
  }

  /**
   * Key 1 selects enemyCount_1, and so on. The result is never rounded, so a stored 2.5f stays
   * 2.5f.
   */
  public float getEnemyCount(int difv) {
    switch (difv) {
      case 1:
        return getEnemyCount_1();
      case 2:
        return getEnemyCount_2();
      case 3:
        return getEnemyCount_3();
    }
    return 0;
  }

  /**
   * No conversion is applied. The value is the raw float held in slot N.
   */
  public float getEnemySpeed(int difv) {
    switch (difv) {
      case 1:
        return getEnemySpeed_1();
      case 2:
        return getEnemySpeed_2();
      case 3:
        return getEnemySpeed_3();
    }
    return 0;
  }

  /**
   * Returns verticalSpeed_N. Keys above 3 or below 1 give 0, the same value as an unset slot.
   */
  public float getVerticalSpeed(int difv) {
    switch (difv) {
      case 1:
        return getVerticalSpeed_1();
      case 2:
        return getVerticalSpeed_2();
      case 3:
        return getVerticalSpeed_3();
    }
    return 0;
  }

  /**
   * Returns mineCount_N as float. Casting 4.0f to int gives 4, and casting 4.7f gives 4 as well.
   */
  public float getMineCount(int difv) {
    switch (difv) {
      case 1:
        return getMineCount_1();
      case 2:
        return getMineCount_2();
      case 3:
        return getMineCount_3();
    }
    return 0;
  }

  /**
   * Same key mapping as the other lookups. getMissileCount(3) calls getMissileCount_3, so an
   * override of that getter also decides this result.
   */
  public float getMissileCount(int difv) {
    switch (difv) {
      case 1:
        return getMissileCount_1();
      case 2:
        return getMissileCount_2();
      case 3:
        return getMissileCount_3();
    }
    return 0;
  }

  /**
   * Returns flyTime_N unchanged. Zero is the answer both for an unknown key and for a slot never
   * set.
   */
  public float getFlyTime(int difv) {
    switch (difv) {
      case 1:
        return getFlyTime_1();
      case 2:
        return getFlyTime_2();
      case 3:
        return getFlyTime_3();
    }
    return 0;
  }

  /**
   * Returns maxDegrees_N unchanged. No wrapping to any range is applied, so a stored 400f comes
   * back as 400f.
   */
  public float getMaxDegrees(int difv) {
    switch (difv) {
      case 1:
        return getMaxDegrees_1();
      case 2:
        return getMaxDegrees_2();
      case 3:
        return getMaxDegrees_3();
    }
    return 0;
  }

  /**
   * Each key reads its own field, so setting birdCount_1 does not fill the other two slots.
   */
  public float getBirdCount(int difv) {
    switch (difv) {
      case 1:
        return getBirdCount_1();
      case 2:
        return getBirdCount_2();
      case 3:
        return getBirdCount_3();
    }
    return 0;
  }

  /**
   * Reads the windSpeed_N fields, which only setWindSpeed_N or direct package writes change.
   * Values passed to setBeginSpeed_N under a windSpeed parameter name never reach this method.
   */
  public float getWindSpeed(int difv) {
    switch (difv) {
      case 1:
        return getWindSpeed_1();
      case 2:
        return getWindSpeed_2();
      case 3:
        return getWindSpeed_3();
    }
    return 0;
  }

  /**
   * runTime and standTime are separate triples with no link here, so each slot must be set on its
   * own.
   */
  public float getRunTime(int difv) {
    switch (difv) {
      case 1:
        return getRunTime_1();
      case 2:
        return getRunTime_2();
      case 3:
        return getRunTime_3();
    }
    return 0;
  }

  /**
   * Returns standTime_N for keys 1 to 3. Any other key gives 0, even when all three slots hold
   * nonzero values.
   */
  public float getStandTime(int difv) {
    switch (difv) {
      case 1:
        return getStandTime_1();
      case 2:
        return getStandTime_2();
      case 3:
        return getStandTime_3();
    }
    return 0;
  }

  /**
   * Returned as float. A caller looping that many times converts first, and a stored 0.9f casts to
   * 0.
   */
  public float getRunCount(int difv) {
    switch (difv) {
      case 1:
        return getRunCount_1();
      case 2:
        return getRunCount_2();
      case 3:
        return getRunCount_3();
    }
    return 0;
  }

  /**
   * Mirrors getRunCount in its keys, but reads standCount_N, a separate triple.
   */
  public float getStandCount(int difv) {
    switch (difv) {
      case 1:
        return getStandCount_1();
      case 2:
        return getStandCount_2();
      case 3:
        return getStandCount_3();
    }
    return 0;
  }

  /**
   * Returned as float. (int) of 3.0f is 3, and a stored -1f casts to -1 because nothing rejects
   * negatives.
   */
  public float getFlyRow(int difv) {
    switch (difv) {
      case 1:
        return getFlyRow_1();
      case 2:
        return getFlyRow_2();
      case 3:
        return getFlyRow_3();
    }
    return 0;
  }

  /**
   * Returns pushSpeed_N. The switch has no shared default slot, so key 0 gives 0 rather than a
   * value from the triple.
   */
  public float getPushSpeed(int difv) {
    switch (difv) {
      case 1:
        return getPushSpeed_1();
      case 2:
        return getPushSpeed_2();
      case 3:
        return getPushSpeed_3();
    }
    return 0;
  }

  /**
   * A 0 from an unknown key looks the same as a slot set to 0, so a caller that treats 0 specially
   * sees both cases alike.
   */
  public float getShipHp(int difv) {
    switch (difv) {
      case 1:
        return getShipHp_1();
      case 2:
        return getShipHp_2();
      case 3:
        return getShipHp_3();
    }
    return 0;
  }

  /**
   * Returns sightSpeed_N as stored, including infinity if a setter was passed
   * Float.POSITIVE_INFINITY.
   */
  public float getSightSpeed(int difv) {
    switch (difv) {
      case 1:
        return getSightSpeed_1();
      case 2:
        return getSightSpeed_2();
      case 3:
        return getSightSpeed_3();
    }
    return 0;
  }

  /**
   * Returns fishCount_N. getFishCount and getSharkCount read unrelated triples, and neither limits
   * the other.
   */
  public float getFishCount(int difv) {
    switch (difv) {
      case 1:
        return getFishCount_1();
      case 2:
        return getFishCount_2();
      case 3:
        return getFishCount_3();
    }
    return 0;
  }

  /**
   * Returns sharkCount_N for keys 1 to 3 and 0 for any other key.
   */
  public float getSharkCount(int difv) {
    switch (difv) {
      case 1:
        return getSharkCount_1();
      case 2:
        return getSharkCount_2();
      case 3:
        return getSharkCount_3();
    }
    return 0;
  }

  /**
   * Returns spearLength_N unchanged. It is independent of spearCount_N with the same key.
   */
  public float getSpearLength(int difv) {
    switch (difv) {
      case 1:
        return getSpearLength_1();
      case 2:
        return getSpearLength_2();
      case 3:
        return getSpearLength_3();
    }
    return 0;
  }

  /**
   * The last triple lookup. Like every lookup above, it maps 1, 2 and 3 to its numbered getter and
   * returns 0 for anything else.
   */
  public float getSpearCount(int difv) {
    switch (difv) {
      case 1:
        return getSpearCount_1();
      case 2:
        return getSpearCount_2();
      case 3:
        return getSpearCount_3();
    }
    return 0;
  }

}
