/*
 * Finds a shortest four-way route between two cells of the grid MainCanvas.path using an A*
 * search. findPath keeps its open list in three parallel arrays: cell index, cost so far, and cost
 * plus heuristic estimate. Each time it expands the cheapest entry it appends newly reached cells
 * and lowers costs for cells already on the list. parent stores, for each reached cell, a
 * direction code that points back toward where it was reached from. When the target is expanded,
 * findPath walks those codes from target back to start, and addPoint writes each cell into path,
 * krokyX/krokyY and sPath. findPath resets parent and the open list on each call, but not
 * krokyCount, iNbOfElements or sPath.
 */
package com.minotra.zombiequest;

class pathfinding
{
  /**
   * 21 * 21 / 8 = 441 / 8 = 55 in integer arithmetic, so the open list and the finished path each
   * hold at most 55 cells.
   */
  int imax = pathfinding.mapWidthMax * pathfinding.mapHeightMax / 8;

  int[] paths = new int[this.imax];

  int paths_count = 1;

  int shortest_path = 0;

  int[] paths_coord = new int[this.imax];

  /**
   * One entry per cell, up to 441: -1 means not reached, 0 marks the start, and other values are
   * direction codes.
   */
  byte[] parent = new byte[pathfinding.mapWidthMax * pathfinding.mapHeightMax];

  int krokyCount;
  /**
   * krokyCount is incremented before each write, so entries begin at index 1.
   */
  int[] krokyY = new int[200];
  int[] krokyX = new int[200];

  /**
   * The four codes are separate bits (1, 4, 16, 64), so any sum of a horizontal and a vertical
   * code is unique and can be matched in the backtrack.
   */
  byte direction_up = 1;

  byte direction_down = 64;

  byte direction_left = 4;

  byte direction_right = 16;

  int[] paths_guessed_way = new int[this.imax];

  boolean path_found = false;

  int[] path = new int[this.imax];

  int path_total_length = 0;

  int manhattan = 1;

  int real = 2;

  /**
   * Diagonal step cost used only by the "real" heuristic; heuristic starts as manhattan.
   */
  int real_diagonalvalue = 20;

  int heuristic = this.manhattan;

  int mapWidth;

  int mapHeight;

  static int mapWidthMax = 21;

  static int mapHeightMax = 21;
  int path_count;
  int iNbOfElements;
  String sPath = "";

  StringBuffer sbPath;
  int poziciaX;

  public pathfinding(int mapWidth, int mapHeight)
  {
    this.mapWidth = mapWidth;
    this.mapHeight = mapHeight;
  }

  /**
   * maze is indexed [x][y]; a cell is walkable only when it holds 0, and any value other than 0 or
   * 1 also counts as blocked.
   */
  public boolean walkability(int[][] maze, int targetx, int targety)
  {
    boolean walkFree = false;

    if (maze[targetx][targety] == 0) {
      walkFree = true;
    }
    if (maze[targetx][targety] == 1) {
      walkFree = false;
    }

    return walkFree;
  }

  public void setParameters(int mapWidth, int mapHeight) {
    this.mapWidth = mapWidth;
    this.mapHeight = mapHeight;
  }

  // A* search over MainCanvas.path; parent[] stores, per cell, the direction back towards the start
  public boolean findPath(int startx, int starty, int targetx, int targety)
  {
    // A start or target outside the current map returns false before any state changes.
    if ((startx < 0) || (starty < 0) || (startx > this.mapWidth - 1) || (starty > this.mapHeight - 1) || (targetx < 0) || (targety < 0) || (targetx > this.mapWidth - 1) || (targety > this.mapHeight - 1))
    {
      return false;
    }

    this.path_found = false;
    // Only the first mapWidth*mapHeight entries are reset, so a smaller map leaves the rest of
    // parent untouched.
    for (int t2 = 0; t2 <= this.mapWidth * this.mapHeight - 1; t2++) {
      this.parent[t2] = -1;
    }

    this.paths_count = 1;
    this.shortest_path = 0;
    this.paths[this.shortest_path] = 0;
    this.paths_coord[this.shortest_path] = getIndex(startx, starty);
    this.parent[this.paths_coord[this.shortest_path]] = 0;

    int dx = Math.abs(getX(this.paths_coord[0]) - targetx);
    int dy = Math.abs(getY(this.paths_coord[0]) - targety);

    // The estimate is scaled by 10 to match step costs; for start (0,0) and target (3,2),
    // manhattan gives (3+2)*10 = 50 and real gives (3-2)*10 + 20*2 = 50.
    if (this.heuristic == this.manhattan) this.paths_guessed_way[0] = ((dx + dy) * 10);
    if (this.heuristic == this.real) {
      if (dx > dy)
        this.paths_guessed_way[0] = ((dx - dy) * 10 + this.real_diagonalvalue * dy);
      else {
        this.paths_guessed_way[0] = ((dy - dx) * 10 + this.real_diagonalvalue * dx);
      }
    }
    this.paths_guessed_way[0] += this.paths[0];

    while (!this.path_found)
    {
      this.shortest_path = 0;
      for (int t2 = 0; t2 <= this.paths_count - 1; t2++) {
        // The strict comparison keeps the earliest entry when estimates tie.
        if (this.paths_guessed_way[t2] < this.paths_guessed_way[this.shortest_path])
        {
          this.shortest_path = t2;
        }
      }
      // Offsets are clamped to 0 at the map edges so no neighbour falls outside the grid.
      int x1 = getX(this.paths_coord[this.shortest_path]) <= 0 ? 0 : -1;
      int x2 = getX(this.paths_coord[this.shortest_path]) >= this.mapWidth - 1 ? 0 : 1;
      int y1 = getY(this.paths_coord[this.shortest_path]) <= 0 ? 0 : -1;
      int y2 = getY(this.paths_coord[this.shortest_path]) >= this.mapHeight - 1 ? 0 : 1;

      for (int tx = x1; tx <= x2; tx++) {
        for (int ty = y1; ty <= y2; ty++) {
          // This skips (0,0) and all four diagonals, leaving only the orthogonal neighbours.
          if (Math.abs(tx) == Math.abs(ty))
            continue;
          int thisx = getX(this.paths_coord[this.shortest_path]) + tx;
          int thisy = getY(this.paths_coord[this.shortest_path]) + ty;

          // Walls and the start cell are never added.
          if (((tx != 0) || (ty != 0)) && (getIndex(thisx, thisy) != getIndex(startx, starty)) && (walkability(MainCanvas.path, thisx, thisy)))
          {
            int t_needed = 0;

            if (tx != 0) t_needed += 10;
            if (ty != 0) t_needed += 10;
            if (t_needed == 20) t_needed = 14;

            // A cell not yet reached is appended to the open list with its cost so far, its
            // estimate, and a code pointing back.
            if (this.parent[getIndex(thisx, thisy)] <= 0)
            {
              this.paths_coord[this.paths_count] = getIndex(thisx, thisy);
              this.paths[this.paths_count] = (this.paths[this.shortest_path] + t_needed);

              dx = Math.abs(thisx - targetx);
              dy = Math.abs(thisy - targety);
              if (this.heuristic == this.manhattan) this.paths_guessed_way[this.paths_count] = ((dx + dy) * 10);

              if (this.heuristic == this.real) {
                if (dx > dy)
                  this.paths_guessed_way[this.paths_count] = ((dx - dy) * 10 + this.real_diagonalvalue * dy);
                else {
                  this.paths_guessed_way[this.paths_count] = ((dy - dx) * 10 + this.real_diagonalvalue * dx);
                }
              }

              this.paths_guessed_way[this.paths_count] += this.paths[this.paths_count];

              // The code names the side the parent lies on: a step with tx == 1 came from the
              // left, so the backtrack decrements x.
              this.parent[this.paths_coord[this.paths_count]] = 0;
              if (tx == 1)
                this.parent[this.paths_coord[this.paths_count]] += this.direction_left;
              if (tx == -1)
                this.parent[this.paths_coord[this.paths_count]] += this.direction_right;
              if (ty == 1)
                this.parent[this.paths_coord[this.paths_count]] += this.direction_up;
              if (ty == -1) {
                this.parent[this.paths_coord[this.paths_count]] += this.direction_down;
              }
              this.paths_count += 1;
            }
            else
            {
              // The cell was already reached; it is searched for in the open list, and a cell
              // already removed from that list is left alone.
              boolean not_on_closed_list = false;
              int t2;
              for (t2 = 0; t2 <= this.paths_count - 1; t2++) {
                if (this.paths_coord[t2] == getIndex(thisx, thisy))
                {
                  not_on_closed_list = true;

                  break;
                }
              }
              // A cheaper route replaces the cost, estimate and back pointer of the existing
              // entry.
              if ((not_on_closed_list) && (this.paths[this.shortest_path] + t_needed < this.paths[t2]))
              {
                this.paths[t2] = (this.paths[this.shortest_path] + t_needed);

                dx = Math.abs(thisx - targetx);
                dy = Math.abs(thisy - targety);
                if (this.heuristic == this.manhattan) this.paths_guessed_way[t2] = ((dx + dy) * 10);
                if (this.heuristic == this.real) {
                  if (dx > dy)
                    this.paths_guessed_way[t2] = ((dx - dy) * 10 + this.real_diagonalvalue * dy);
                  else {
                    this.paths_guessed_way[t2] = ((dy - dx) * 10 + this.real_diagonalvalue * dx);
                  }
                }
                this.paths_guessed_way[t2] += this.paths[t2];

                this.parent[this.paths_coord[t2]] = 0;
                if (tx == 1)
                  this.parent[this.paths_coord[t2]] += this.direction_left;
                if (tx == -1)
                  this.parent[this.paths_coord[t2]] += this.direction_right;
                if (ty == 1)
                  this.parent[this.paths_coord[t2]] += this.direction_up;
                if (ty == -1)
                  this.parent[this.paths_coord[t2]] += this.direction_down;
              }
            }
          }
        }
      }
      if (!this.path_found)
      {
        // The target is recognised only when it is the entry picked for expansion, after its
        // neighbours have been handled.
        if (this.paths_coord[this.shortest_path] == getIndex(targetx, targety))
        {
          this.path_found = true;
          this.path_total_length = this.paths[this.shortest_path];
        }

        // When only the current entry remains, removing it would empty the list, so the search
        // stops; path_found decides the result below.
        if (this.paths_count == 1) {
          break;
        }

        // Removes the expanded entry by shifting later entries down one place, which keeps their
        // order.
        for (int t2 = this.shortest_path + 1; t2 <= this.paths_count - 1; t2++) {
          this.paths[(t2 - 1)] = this.paths[t2];
          this.paths_coord[(t2 - 1)] = this.paths_coord[t2];
          this.paths_guessed_way[(t2 - 1)] = this.paths_guessed_way[t2];
        }
        this.paths_count -= 1;
      }

    }

    if (!this.path_found) {
      return false;
    }

    int fx = targetx;
    int fy = targety;
    int k = 0;

    while ((fx != startx) || (fy != starty)) {
      // Each step records the current cell and then moves one cell toward its parent; the start
      // cell itself is never recorded, so k ends as the number of moves.
      if (this.parent[getIndex(fx, fy)] == this.direction_left) { addPoint(k, fx, fy); fx--; }
      else if (this.parent[getIndex(fx, fy)] == this.direction_left + this.direction_up) { addPoint(k, fx, fy); fx--; fy--; }
      else if (this.parent[getIndex(fx, fy)] == this.direction_up) { addPoint(k, fx, fy); fy--; }
      else if (this.parent[getIndex(fx, fy)] == this.direction_right + this.direction_up) { addPoint(k, fx, fy); fx++; fy--; }
      else if (this.parent[getIndex(fx, fy)] == this.direction_right) { addPoint(k, fx, fy); fx++; }
      else if (this.parent[getIndex(fx, fy)] == this.direction_right + this.direction_down) { addPoint(k, fx, fy); fx++; fy++; }
      else if (this.parent[getIndex(fx, fy)] == this.direction_down) { addPoint(k, fx, fy); fy++; }
      else if (this.parent[getIndex(fx, fy)] == this.direction_left + this.direction_down) { addPoint(k, fx, fy); fx--; fy++; }
      k++;
    }

    // steps were stored from the end of path[]; move them to the front
    for (int t2 = 0; t2 <= k - 1; t2++) {
      // addPoint(n) writes to path[imax - n - 1]: with k = 3 the target goes to path[54] and the
      // cell after the start to path[52]; copying path[52..54] to path[0..2] puts them in
      // start-to-target order.
      this.path[t2] = this.path[(this.imax - k + t2)];
    }
    this.path_count = k;
    return true;
  }

  int getIndex(int x, int y)
  {
    // Row-major index: with width 21, cell (3,2) maps to 2*21 + 3 = 45.
    return this.mapWidth * y + x;
  }

  int getX(int index)
  {
    return index % this.mapWidth;
  }

  int getY(int index)
  {
    // Reverses getIndex: for 45, (45 - 3) / 21 = 2.
    return (index - getX(index)) / this.mapWidth;
  }

  /**
   * Along with writing path, this appends "x,y," to sPath and counts the element in iNbOfElements.
   */
  void addPoint(int n, int x, int y)
  {
    this.krokyCount += 1;
    this.path[(this.imax - n - 1)] = getIndex(x, y);
    this.krokyX[this.krokyCount] = x;
    this.krokyY[this.krokyCount] = y;

    this.sPath = (this.sPath + Integer.toString(x) + "," + Integer.toString(y) + ",");
    this.iNbOfElements += 1;
  }
}
